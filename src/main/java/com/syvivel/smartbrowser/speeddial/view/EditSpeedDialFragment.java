/*
 * Shows an editor for one speed-dial item, with a name field, a URL field, an icon button, a
 * switch, and OK and Cancel buttons. The item arrives serialized in the fragment arguments, or a
 * new one is made when none is there, and the controls edit that single instance in place. Picking
 * an icon takes two activity results in turn. Request 100 returns an image chosen from the
 * gallery, which is then handed to a crop activity, and request 101 returns the cropped bitmap
 * that becomes the icon. OK and Cancel go to the host activity, which onAttach requires to
 * implement both listener interfaces.
 */
package com.syvivel.smartbrowser.speeddial.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.RootLayout;
import com.syvivel.smartbrowser.download.DownloadFileProvider;
import com.syvivel.smartbrowser.speeddial.SpeedDialIcon;
import com.syvivel.smartbrowser.speeddial.SpeedDialItem;
import com.syvivel.smartbrowser.utils.BitmapUtils;

import java.io.File;

public class EditSpeedDialFragment extends Fragment {
    private SpeedDialItemListener listener;
    private CancelListener cancelListener;
    /**
     * The item being edited. OK copies the text fields into this same object and hands it to the
     * listener.
     */
    private SpeedDialItem speedDial;
    private EditText nameField;
    private EditText urlField;
    private ImageButton iconButton;
    private View bottomBar;

    /**
     * Stores the item under the "dat" argument key, which onCreateView reads back; passing null
     * gives an editor for a new item.
     */
    public static Fragment newInstance(SpeedDialItem speedDial) {
        Fragment f = new EditSpeedDialFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dat", speedDial);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_speeddial, container, false);
        speedDial = (SpeedDialItem) getArguments().getSerializable("dat");
        // A missing item becomes a new empty SpeedDialItem, so the rest of the method never sees
        // null.
        if (speedDial == null) {
            speedDial = new SpeedDialItem();
        }

        nameField = (EditText) view.findViewById(R.id.name);
        urlField = (EditText) view.findViewById(R.id.url);
        iconButton = (ImageButton) view.findViewById(R.id.imageButton2);
        bottomBar = view.findViewById(R.id.bottomBar);
        Switch useFavicon = (Switch) view.findViewById(R.id.use_favicon);

        RootLayout rootLayout = (RootLayout) view.findViewById(R.id.superFrameLayout);

        // Hides the bottom button bar while the soft keyboard is up and shows it again once the
        // keyboard closes.
        rootLayout.setOnImeShownListener(new RootLayout.OnImeShownListener() {
            @Override
            public void onImeShown(boolean shown) {
                bottomBar.setVisibility(shown ? View.GONE : View.VISIBLE);
            }
        });

        // The name field is filled from the title and the URL field from the URL; the OK handler
        // writes them back the same way.
        nameField.setText(speedDial.getTitle());
        urlField.setText(speedDial.getUrl());

        // An item without an icon gets a bitmap of the ic_public_white_24dp drawable, so getIcon()
        // is non-null for the toBitmap call below.
        if (speedDial.getIcon() == null) {
            speedDial.setIcon(SpeedDialIcon
                    .fromBitmap(BitmapUtils.drawableToBitmap(getActivity(), R.drawable.ic_public_white_24dp)));
        }

        iconButton.setImageBitmap(speedDial.getIcon().toBitmap());
        // The switch mirrors the item's custom flag, and the icon button is enabled only while
        // that flag is off; the change listener keeps both in step as the switch flips.
        useFavicon.setChecked(speedDial.isCustom());
        setIconButtonEnabled(!speedDial.isCustom());
        useFavicon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                speedDial.setCustom(isChecked);
                setIconButtonEnabled(!isChecked);
            }
        });

        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the picked image is cropped in onActivityResult
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 100);
            }
        });

        // The edited text is copied into the item only when a listener is attached; with no
        // listener the tap does nothing and the edits stay in the fields only.
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    speedDial.setTitle(nameField.getText().toString());
                    speedDial.setUrl(urlField.getText().toString());
                    listener.addItem(speedDial);
                }
            }
        });

        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });

        return view;
    }

    /**
     * A disabled icon button is also dimmed to 60% opacity.
     */
    private void setIconButtonEnabled(boolean enabled) {
        iconButton.setEnabled(enabled);
        iconButton.setAlpha(enabled ? 1 : 0.6f);
    }

    /**
     * Request 100 carries the picked image URI and starts cropping, and request 101 carries the
     * crop result. Other request codes and non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri imageUri = data.getData();
                        // A file: URI is turned into a content URI from DownloadFileProvider
                        // before it is handed to the crop activity.
                        if ("file".equals(imageUri.getScheme())) {
                            File f = new File(imageUri.getPath());
                            imageUri = DownloadFileProvider.getContentUri(f);
                        }
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setData(imageUri);

                        // Asks for a square, scaled 200 by 200 crop, with the bitmap returned in
                        // the result extras.
                        intent.putExtra("outputX", 200);
                        intent.putExtra("outputY", 200);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("scale", true);
                        intent.putExtra("return-data", true);

                        startActivityForResult(intent, 101);

                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getActivity(), "Activity not found", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // The cropped bitmap from the "data" extra replaces both the item's icon and
                    // the button image.
                    Bitmap out = extras.getParcelable("data");
                    speedDial.setIcon(SpeedDialIcon.fromBitmap(out));
                    iconButton.setImageBitmap(out);
                }
                break;
        }
    }

    /**
     * If the host activity does not implement both SpeedDialItemListener and CancelListener,
     * attaching fails with an IllegalStateException that wraps the cast error.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SpeedDialItemListener) getActivity();
            cancelListener = (CancelListener) getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clearing the listeners makes the OK and Cancel handlers do nothing once the fragment is
     * detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        cancelListener = null;
    }

    /**
     * Cancel callback to the host; the boolean it returns is ignored here.
     */
    interface CancelListener {
        boolean onCancelClicked();
    }
}
