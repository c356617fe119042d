/*
 * Lists each atom returned by MazeDataSource.getAtoms and opens AtomDetailFragment for the tapped
 * one. onActivityCreated binds an AtomListAdapter to the list view. onItemClick reads the Atom at
 * the tapped position, stores it in a Bundle under atomDetails, the key
 * AtomDetailFragment.loadAtomArgs reads, and starts the detail fragment.
 */
package com.lantalio.atom.uc.maze.atom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.maze.MazeSectionFragment;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * atom页面；
 */

public class AtomFragment extends MazeSectionFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    public AtomFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_uc_maze_atom_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.atom_uc_maze_atom_list);

        // An error while fetching the atoms or building the adapter is logged, and the list may be
        // left without an adapter or click listener.
        try {
            listView.setAdapter(new AtomListAdapter(getActivity(), MazeDataSource.getAtoms()));
            listView.setOnItemClickListener(this);

        } catch (Throwable e) {
            QLog.e(e);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MazeDataSource.Atom atom = (MazeDataSource.Atom) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("atomDetails", atom);
        startFragment(AtomDetailFragment.class,bundle,true);
    }

    @Override
    public final String getTitle() {
        return "AtomDetail";
    }

    /**
     * newView registers the three child ids with setIdToTag, and bindView fetches those same views
     * back with getViewFromTag, so the ids in both methods must match.
     */
    public final class AtomListAdapter extends QSimpleAdapter {

        @Override
        protected final void bindView(View contentView, Context context, Object data, int position) {
            MazeDataSource.Atom atom = (MazeDataSource.Atom) data;
            TextView effectView = (TextView) getViewFromTag(contentView, R.id.atom_uc_maze_atom_effect);
            TextView nameView = (TextView) getViewFromTag(contentView, R.id.atom_uc_maze_atom_name);
            TextView versionView = (TextView) getViewFromTag(contentView, R.id.atom_uc_maze_atom_version);

            // A blue O marks an atom with effect and a red X one without, matching the Effect
            // label on the detail page.
            if (atom.haveEffect) {
                effectView.setText("O");
                effectView.setTextColor(Color.BLUE);
            } else {
                effectView.setText("X");
                effectView.setTextColor(Color.RED);
            }

            // A null package name shows as empty; otherwise the same prefixes as on the detail
            // page are stripped, the longer one first.
            nameView.setText(atom.packageName == null ? "" : atom.packageName.replaceAll("com.lantalio.atom.", "").replaceAll("com.lantalio.", ""));
            versionView.setText("VCode：" + atom.versionCode);
        }

        public AtomListAdapter(Context context, List<MazeDataSource.Atom> data) {
            super(context, data);
        }

        @Override
        protected final View newView(Context context, ViewGroup contentView) {
            // The row layout is inflated without a parent, and only the ids tagged below can be
            // read back in bindView.
            final View view = inflate(R.layout.atom_uc_maze_atom_item, null);
            setIdToTag(view, R.id.atom_uc_maze_atom_effect);
            setIdToTag(view, R.id.atom_uc_maze_atom_name);
            setIdToTag(view, R.id.atom_uc_maze_atom_version);
            return view;
        }
    }

}
