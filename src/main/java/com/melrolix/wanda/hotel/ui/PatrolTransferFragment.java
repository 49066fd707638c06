/*
 * Hosts the patrol screens in R.id.patrol_transfer_layout. Once the activity is created, it puts a
 * PatrolTypeFragment there as the base screen. Later, replaceFragment swaps in a
 * SearchStoreFragment for the chosen patrol type. PatrolTypeFragment finds this fragment through
 * the activity's fragment manager by the tag "Patrol_Transfer" and calls replaceFragment from its
 * click handler. Lifecycle steps are logged under the runtime class name.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrolix.wanda.hotel.R;

public class PatrolTransferFragment extends Fragment {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, TAG + "--onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, TAG + "--onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, TAG + "--onCreateView");
        View v = inflater.inflate(R.layout.patrol_transfer, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, TAG + "--onActivityCreated");
        // A new instance is placed with replace, not add, so a repeat call does not stack type
        // screens. It is not put on the back stack, so it is the entry the search screens pop back
        // to.
        PatrolTypeFragment patrolTypeFragment = new PatrolTypeFragment();
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.patrol_transfer_layout, patrolTypeFragment, "Patrol_Task")
                .commit();
    }

    //添加碎片
    public void replaceFragment(String tag, String from) {
        // Each of the three tags builds the same SearchStoreFragment with "from" in its arguments,
        // and uses the tag as both the fragment tag and the back stack name; any other tag does
        // nothing. For example, "Patrol_LJ" pushes the entry Patrol_LJ, and back returns to the
        // type screen.
        if ("Patrol_NJ".equals(tag)) {
            SearchStoreFragment df = new SearchStoreFragment();
            Bundle args = new Bundle();
            args.putString("from", from);
            df.setArguments(args);
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.patrol_transfer_layout, df, "Patrol_NJ")
                    .addToBackStack("Patrol_NJ")
                    .commit();
        }
        if ("Patrol_LJ".equals(tag)) {
            SearchStoreFragment df = new SearchStoreFragment();
            Bundle args = new Bundle();
            args.putString("from", from);
            df.setArguments(args);
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.patrol_transfer_layout, df, "Patrol_LJ")
                    .addToBackStack("Patrol_LJ")
                    .commit();
        }
        if ("Patrol_YJ".equals(tag)) {
            SearchStoreFragment df = new SearchStoreFragment();
            Bundle args = new Bundle();
            args.putString("from", from);
            df.setArguments(args);
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.patrol_transfer_layout, df, "Patrol_YJ")
                    .addToBackStack("Patrol_YJ")
                    .commit();
        }
    }
}
