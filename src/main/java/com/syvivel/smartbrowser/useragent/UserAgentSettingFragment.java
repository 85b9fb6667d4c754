/*
 * Edits the saved user agents. The button opens AddDialog, and a row tap opens EditDialog, whose
 * choice leads to AddDialog for editing or to DeleteDialog. Each dialog gets this fragment as its
 * target and calls back onSubmit, onAction or onDelete. Those change the UserAgentList, save it
 * and refresh the whole adapter.
 */
package com.syvivel.smartbrowser.useragent;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.utils.view.RecyclerViewHelpers;

/**
 * The saved user agents in a list: the button adds one, a tap offers edit or delete; the list is
 * saved after each change. Target fragment of AddDialog, EditDialog and DeleteDialog.
 */
public class UserAgentSettingFragment extends Fragment implements RecyclerViewHelpers.ItemClickListener,
        AddDialog.OnSubmitListener, EditDialog.OnActionListener, DeleteDialog.OnDeleteListener {

    private UserAgentList userAgentList;
    private UserAgentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_with_fab, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // A new list is loaded each time the view is created, so returning to the fragment picks
        // up what was saved.
        userAgentList = new UserAgentList();
        userAgentList.load(getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewHelpers.DividerItemDecoration(getActivity()));
        adapter = new UserAgentAdapter(getActivity(), userAgentList, this);
        recyclerView.setAdapter(adapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(AddDialog.newInstance());
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position and the current entry go into the dialog so that onAction can pass them on.
        show(EditDialog.newInstance(position, userAgentList.get(position)));
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The long press is not consumed, so it has no action here.
        return false;
    }

    /**
     * Index 0 of R.array.edit_user_agent edits the entry, 1 deletes it.
     */
    @Override
    public void onAction(int action, int position, UserAgent userAgent) {
        // Other action values are ignored.
        switch (action) {
            case 0:
                show(AddDialog.newInstanceForEdit(position, userAgent));
                break;
            case 1:
                show(DeleteDialog.newInstance(position));
                break;
        }
    }

    /**
     * A position of -1 adds a new entry.
     */
    @Override
    public void onSubmit(int position, String name, String userAgent) {
        // Any negative position appends, not only -1; otherwise the entry at that index is
        // replaced and keeps its place in the list.
        if (position < 0) {
            userAgentList.add(new UserAgent(name, userAgent));
        } else {
            userAgentList.set(position, new UserAgent(name, userAgent));
        }
        // Every change is written at once; notifyDataSetChanged redraws all rows because no
        // single-row notice is sent.
        userAgentList.save(getActivity());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(int position) {
        userAgentList.remove(position);
        userAgentList.save(getActivity());
        adapter.notifyDataSetChanged();
    }

    private void show(DialogFragment dialog) {
        // The target lets each dialog find this fragment for its callback; every dialog uses the
        // same "ua" tag.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "ua");
    }
}
