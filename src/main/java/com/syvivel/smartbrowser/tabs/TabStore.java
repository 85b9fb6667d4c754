/*
 * Keeps the ordered list of tab states in memory and mirrors it into an app-private directory. The
 * directory holds a JSON index of all tabs, one marshalled Bundle file per tab named by its
 * identity id, a "<id>_thumb" image per saved thumbnail, and a small JSON file holding the current
 * tab number. The constructor reads the index and then decodes stored thumbnails into the loaded
 * states. Adding, moving, swapping, detaching and inserting change only memory until saveIndex
 * runs, while removals write the index and delete the tab's files at once. I/O failures are logged
 * or printed and never thrown, so reads fall back to an empty list, an empty bundle, null or zero.
 */
package com.syvivel.smartbrowser.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;

import com.syvivel.smartbrowser.utils.BitmapUtils;
import com.syvivel.smartbrowser.utils.ErrorLogger;
import com.syvivel.smartbrowser.utils.FileUtils;
import com.syvivel.smartbrowser.utils.ListUtils;
import com.syvivel.smartbrowser.utils.StreamUtils;
import com.syvivel.smartbrowser.web.BrowserView;
import com.syvivel.smartbrowser.web.WebEventListener;
import com.syvivel.smartbrowser.web.WebViewFactory;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class TabStore {

    /**
     * Every file this class reads or writes sits directly in this directory, which is why
     * clearStorage can drop all stored tab data by deleting it.
     */
    private final File tabsDir;
    /**
     * The list order defines the tab positions that every index-based method uses; getTabs hands
     * out a copy, never this list.
     */
    private List<TabState> tabs;

    public TabStore(Context context) {

        tabsDir = context.getDir("tabs", Context.MODE_PRIVATE);
        // A missing or unreadable index makes readIndex return an empty list, so a first start
        // begins with no tabs.
        tabs = readIndex(new File(tabsDir, "index"));
        // Must come after tabs is assigned, because it iterates that list.
        loadThumbnails();
    }


    public void addTab(TabState ts) {
        // The tab is not on disk until saveIndex or saveTab runs.
        tabs.add(ts);
    }

    public TabState getTab(int tabPosition) {
        return tabs.get(tabPosition);
    }

    /**
     * Linear scan that returns the first tab with the id, or -1 if none matches.
     */
    public int findTabIndex(long tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            TabState ts = tabs.get(i);
            if (ts.getIdentityId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return tabs.size();
    }

    /**
     * Removes a tab state from the store.
     *
     * @param position current position.
     */
    public TabState removeTab(int position) {

        // Remove from tab list.
        TabState removedTab = tabs.remove(position);

        // Save index to storage.
        saveIndex();

        // Delete tab files.
        deleteTabFiles(removedTab);

        return removedTab;
    }

    public interface OnTabRemovedListener {

        void onTabRemoved(int position, long identityId);
    }

    /**
     * The position given to the listener counts every tab visited, removed ones included, so it is
     * the index before this call began: for [pinned A, B, C], B is reported at 1 and C at 2. The
     * index is written only once, after the loop.
     */
    public void removeUnpinnedTabs(OnTabRemovedListener listener) {

        int position = 0;
        for (Iterator<TabState> iterator = tabs.iterator(); iterator.hasNext(); position++) {
            TabState tabState = iterator.next();

            if (!tabState.isPinned()) {
                // Removing through the iterator keeps the loop valid as the list shrinks; calling
                // tabs.remove here would make the next iterator.next() throw
                // ConcurrentModificationException.
                iterator.remove();

                deleteTabFiles(tabState);
                listener.onTabRemoved(position, tabState.getIdentityId());
            }
        }

        // Save index to storage.
        saveIndex();
    }


    public void moveTab(int fromPosition, int toPosition) {

        // Like swapTabs, this reorders memory only; saveIndex must run to persist the new order.
        ListUtils.move(tabs, fromPosition, toPosition);
    }

    public void swapTabs(int positionA, int positionB) {

        Collections.swap(tabs, positionA, positionB);
    }

    /**
     * Unlike removeTab, this neither saves the index nor deletes files, so the tab's stored state
     * remains for a later insertTab.
     */
    TabState detachTab(int position) {

        return tabs.remove(position);
    }

    void insertTab(int position, TabState tabState) {

        tabs.add(position, tabState);
    }

    public List<TabState> getTabs() {

        // The copy shields callers from later list changes, but the TabState objects inside are
        // the same instances.
        return new ArrayList<>(tabs);
    }

    public int findIndexById(long tabId) {

        for (int i = 0; tabs.size() > i; i++) {
            TabState tabState = tabs.get(i);

            if (tabState.getIdentityId() == tabId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Writes the tab index and any fresh thumbnails to storage.
     */
    public void saveIndex() {

        // Write tab state list in json format.
        writeIndex(new File(tabsDir, "index"), tabs);

        // Thumbnails are written after the index file.
        saveThumbnails();
    }

    /**
     * Creates a web view for the tab and restores its saved state.
     */
    public BrowserView createBrowserView(WebEventListener listener, TabState tabState) {

        // A null tab yields a null view instead of an exception.
        if (tabState == null) {
            return null;
        }

        File stateFile = new File(tabsDir, Long.toString(tabState.getIdentityId()));
        // A missing or unreadable state file gives an empty Bundle, so a new tab still gets a
        // view; the view type is detected from this same bundle before it is restored.
        Bundle inState = readBundle(stateFile);

        BrowserView webView = listener.createBrowserView(WebViewFactory.detectType(inState));

        webView.restoreState(inState);
        // The id is set so the view matches the file name that saveTab and storeTabState write to.
        webView.setIdentityId(tabState.getIdentityId());
        return webView;
    }

    /**
     * Saves the index and the web view state of the tab.
     */
    public TabState saveTab(TabView tabView) {

        TabState tabState = tabView.getState();
        // The index and fresh thumbnails are written before the bundle, so the index lists the tab
        // even if the bundle write later fails.
        saveIndex();

        Bundle outState = new Bundle();
        tabView.browserView.saveState(outState);
        File stateFile = new File(tabsDir, Long.toString(tabState.getIdentityId()));
        writeBundle(stateFile, outState);

        return tabState;
    }

    private void loadThumbnails() {
        for (TabState tabState : tabs) {
            // Null means the file is missing or could not be read; such tabs keep whatever
            // thumbnail they already had.
            byte[] thumbnailBytes = readThumbnail(tabState.getIdentityId());
            if (thumbnailBytes != null) {
                // Load thumbnail to memory.
                tabState.setThumbnail(BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length));
            }
        }
    }

    private void saveThumbnails() {
        for (TabState tabState : tabs) {
            // Only thumbnails flagged fresh are compressed and written. The flag is cleared even
            // when compression returns null, so a failed attempt is not retried until the flag is
            // set again.
            if (tabState.isThumbnailFresh()) {
                // The bytes are JPEG at quality 75; BitmapFactory decodes either format on load.
                byte[] thumbnailBytes = BitmapUtils.compress(tabState.getThumbnail(), Bitmap.CompressFormat.JPEG, 75);
                if (thumbnailBytes != null) {
                    writeThumbnail(tabState.getIdentityId(), thumbnailBytes);
                }
                tabState.setThumbnailFresh(false);
            }
        }
    }

    private void writeThumbnail(long identityId, byte[] thumbnailBytes) {

        // The same "<id>_thumb" name is used by readThumbnail and deleteTabFiles; FileOutputStream
        // truncates any earlier file.
        File thumbnailFile = new File(tabsDir, Long.toString(identityId) + "_thumb");

        try (FileOutputStream outStream = new FileOutputStream(thumbnailFile)) {

            outStream.write(thumbnailBytes);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public byte[] readThumbnail(long identityId) {

        File thumbnailFile = new File(tabsDir, Long.toString(identityId) + "_thumb");
        // A missing file returns null without logging anything.
        if (thumbnailFile.exists()) {
            try (FileInputStream fileStream = new FileInputStream(thumbnailFile);
                 InputStream inStream = new BufferedInputStream(fileStream)) {

                return StreamUtils.readFully(inStream);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
        return null;
    }

    private void deleteTabFiles(TabState tabState) {

        // Delete results are ignored, so a tab with no state file or no thumbnail is removed
        // without error.
        String id = Long.toString(tabState.getIdentityId());
        //noinspection ResultOfMethodCallIgnored
        new File(tabsDir, id).delete();
        //noinspection ResultOfMethodCallIgnored
        new File(tabsDir, id + "_thumb").delete();
    }

    private Bundle readBundle(File bundleFile) {

        Bundle inState = new Bundle();

        if (bundleFile.exists()) {
            try (InputStream inStream = new BufferedInputStream(new FileInputStream(bundleFile))) {

                // The parcel comes from the platform pool and is recycled once the bundle has been
                // read.
                Parcel parcel = Parcel.obtain();
                byte[] bytes = StreamUtils.readFully(inStream);

                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so it must be
                // rewound before readBundle or nothing would be read.
                parcel.setDataPosition(0);

                ClassLoader classLoader = Bundle.class.getClassLoader();
                Bundle bundle = parcel.readBundle(classLoader);

                parcel.recycle();
                // A null bundle falls through to the empty one created above.
                if (bundle != null) {
                    return bundle;
                }

            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
        return inState;
    }

    void storeTabState(long tabId, Bundle outState) {

        // The file name matches the one createBrowserView reads, so state stored here is what a
        // recreated view restores.
        File stateFile = new File(tabsDir, Long.toString(tabId));
        writeBundle(stateFile, outState);
    }

    private void writeBundle(File bundleFile, Bundle outState) {

        try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(bundleFile))) {
            Parcel parcel = Parcel.obtain();

            parcel.writeBundle(outState);
            // marshall returns the parcel's raw bytes, which readBundle turns back into a Bundle
            // through unmarshall.
            outStream.write(parcel.marshall());

            parcel.recycle();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public void clearStorage() {

        // This removes the index, the current-tab file, bundles and thumbnails, but leaves the
        // in-memory tab list unchanged.
        FileUtils.deleteRecursive(tabsDir);
    }

    private List<TabState> readIndex(File indexFile) {

        List<TabState> tabStates = new ArrayList<>();

        JsonFactory jsonFactory = new JsonFactory();
        try (JsonParser parser = jsonFactory.createParser(indexFile)) {

            // Any top-level value other than an array yields an empty list.
            if (parser.nextToken() == JsonToken.START_ARRAY) {
                while (parser.nextToken() != JsonToken.END_ARRAY) {

                    // Array elements that are not objects are skipped along with their contents.
                    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                        TabState tab = new TabState();

                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            String fieldname = parser.getCurrentName();
                            // This moves to the value; getCurrentName still returns the field name
                            // for the value token.
                            parser.nextToken();

                            if (fieldname == null) {
                                continue;
                            }

                            // The keys match those written by writeIndex, so a round trip restores
                            // each saved field. For any other key, skipChildren passes over the
                            // value, even a nested object or array, so unknown fields do not break
                            // parsing.
                            switch (fieldname) {
                                case "url":
                                    tab.setUrl(parser.getText());
                                    break;
                                case "title":
                                    tab.setTitle(parser.getText());
                                    break;
                                case "id":
                                    tab.setIdentityId(parser.getLongValue());
                                    break;
                                case "type":
                                    tab.setPosition(parser.getIntValue());
                                    break;
                                case "parent":
                                    tab.setLastAccess(parser.getLongValue());
                                    break;
                                case "nav":
                                    tab.setLocked(parser.getBooleanValue());
                                    break;
                                case "pin":
                                    tab.setPinned(parser.getBooleanValue());
                                    break;
                                default:
                                    parser.skipChildren();
                                    break;
                            }
                        }
                        // A tab is added even when some keys are absent; those fields keep the
                        // defaults of a new TabState.
                        tabStates.add(tab);
                    }
                    else {
                        parser.skipChildren();
                    }
                }
            }
        } catch (IOException e) {
            // On a parse error, the tabs read before the failure are still returned.
            e.printStackTrace();
        }
        return tabStates;
    }

    private void writeIndex(File indexFile, List<TabState> tabList) {

        JsonFactory jsonFactory = new JsonFactory();
        // Each call rewrites the whole index file from the current list.
        try (JsonGenerator jsonGenerator = jsonFactory.createGenerator(indexFile, JsonEncoding.UTF8)) {

            jsonGenerator.writeStartArray();

            for (TabState tab : tabList) {
                jsonGenerator.writeStartObject();

                // The field order is fixed here, but readIndex matches by name and does not rely
                // on it.
                jsonGenerator.writeNumberField("id", tab.getIdentityId());
                jsonGenerator.writeStringField("url", tab.getUrl());
                jsonGenerator.writeStringField("title", tab.getTitle());
                jsonGenerator.writeNumberField("type", tab.getPosition());
                jsonGenerator.writeNumberField("parent", tab.getLastAccess());
                jsonGenerator.writeBooleanField("nav", tab.isLocked());
                jsonGenerator.writeBooleanField("pin", tab.isPinned());

                jsonGenerator.writeEndObject();
            }
            jsonGenerator.writeEndArray();
            jsonGenerator.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int readCurrentIndex() {

        // Stays 0 when the file is missing, unreadable or lacks a "current" key.
        int index = 0;

        JsonFactory jsonFactory = new JsonFactory();
        try (JsonParser parser = jsonFactory.createParser(new File(tabsDir, "current"))) {

            if (parser.nextToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {

                    String key = parser.getCurrentName();
                    parser.nextToken();

                    // Other keys are ignored, and a repeated "current" key keeps the last value.
                    if ("current".equals(key)) {
                        index = parser.getIntValue();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return index;
    }

    public void writeCurrentIndex(int currentTabNumber) {

        JsonFactory jsonFactory = new JsonFactory();
        try (JsonGenerator jsonGenerator = jsonFactory.createGenerator(new File(tabsDir, "current"), JsonEncoding.UTF8)) {

            jsonGenerator.writeStartObject();
            // Written as a one-field object, the shape that readCurrentIndex expects.
            jsonGenerator.writeNumberField("current", currentTabNumber);
            jsonGenerator.writeEndObject();
            jsonGenerator.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
