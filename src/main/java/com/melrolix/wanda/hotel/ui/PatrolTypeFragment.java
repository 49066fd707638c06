/*
 * Shows the patrol-type choices the current user is permitted to use and forwards a tap to
 * PatrolTransferFragment. onCreate reads the user from UserManager and finds the transfer fragment
 * by the tag "Patrol_Transfer". onCreateView hides all three entries, and onActivityCreated shows
 * those that match the user's permission ids. onClick then asks the transfer fragment to replace
 * this screen with the matching search screen.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.UserManager;

import java.util.List;

public class PatrolTypeFragment extends Fragment implements View.OnClickListener {
    private User user;
    private LinearLayout ljLayout;
    private LinearLayout yjLayout;
    private LinearLayout njLayout;
    /**
     * Found by tag in onCreate, so the transfer fragment must already be added under
     * "Patrol_Transfer" when this fragment is created.
     */
    private PatrolTransferFragment transferFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserManager.getUser();
        transferFragment = (PatrolTransferFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
                "Patrol_Transfer");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.patrol_type, container, false);
        TextView titleText = (TextView) v.findViewById(R.id.common_title_textview);
        titleText.setText(getResources().getString(R.string.patrol_type_title));
        ljLayout = (LinearLayout) v.findViewById(R.id.patrol_type_lj_layout);
        // All three entries start hidden, so a user with no matching permission sees none of them.
        ljLayout.setVisibility(View.GONE);
        ljLayout.setOnClickListener(this);
        yjLayout = (LinearLayout) v.findViewById(R.id.patrol_type_yj_layout);
        yjLayout.setVisibility(View.GONE);
        yjLayout.setOnClickListener(this);
        njLayout = (LinearLayout) v.findViewById(R.id.patrol_type_nj_layout);
        njLayout.setVisibility(View.GONE);
        njLayout.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the three layouts exist. Matching ignores case but needs the
        // whole id; repeats only set VISIBLE again, and unknown ids are skipped. For example,
        // ["local-nj", "X"] shows only the NJ entry.
        List<String> patrolTypeList = user.getUserPermissionList();
        for (int i = 0; i < patrolTypeList.size(); i++) {
            String patrolTypeId = patrolTypeList.get(i);
            if (patrolTypeId.equalsIgnoreCase("LOCAL-LJ")) {
                ljLayout.setVisibility(View.VISIBLE);
            } else if (patrolTypeId.equalsIgnoreCase("LOCAL-YJ")) {
                yjLayout.setVisibility(View.VISIBLE);
            } else if (patrolTypeId.equalsIgnoreCase("LOCAL-NJ")) {
                njLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patrol_type_lj_layout:
                // The type name is passed as both the fragment tag and the "from" argument.
                transferFragment.replaceFragment("Patrol_LJ", "Patrol_LJ");
                break;
            case R.id.patrol_type_nj_layout:
                transferFragment.replaceFragment("Patrol_NJ", "Patrol_NJ");
                break;
            case R.id.patrol_type_yj_layout:
                transferFragment.replaceFragment("Patrol_YJ", "Patrol_YJ");
                break;
            default:
                break;
        }
    }
}
