/*
 * Hosts the home screen's fragments in the container home_transfer_layout and switches what it
 * shows when other code calls replaceFragment with a string tag. When the activity is created, a
 * HomeFragment tagged "HOME" is placed in the container as the base screen. Two tags are passed up
 * to the host activity through OnHomeTransferFragmentListener so it can change tabs. Each other
 * known tag replaces the container content with a new fragment, added to the back stack under that
 * same tag. The host activity must implement the listener, because onAttach casts it and
 * replaceFragment calls it.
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

public class HomeTransferFragment extends Fragment {
	/**
	 * Taken from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Set in onAttach and used only by the two tab-switching tags in replaceFragment.
	 */
	private OnHomeTransferFragmentListener onHomeTransferFragmentListener;
	
	/**
	 * Implemented by the host activity, which receives "Patrol_Transfer" or "Rectify_Task"
	 * unchanged.
	 */
	public interface OnHomeTransferFragmentListener{
		public void onChangeTabHostByTag(String tag);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, TAG+"--onAttach");
		// Throws ClassCastException if the host activity does not implement the listener.
		onHomeTransferFragmentListener = (OnHomeTransferFragmentListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, TAG+"--onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, TAG+"--onCreateView");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.home_transfer, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, TAG+"--onActivityCreated");
		// Runs on every onActivityCreated, so the container is reset to a fresh HomeFragment each
		// time.
		HomeFragment homeFragment = new HomeFragment();
		// Not added to the back stack, so this is the screen that Back finally returns to after
		// the later replacements are popped.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, homeFragment, "HOME").commit();
	}
	
	/**
	 * The tags are all different, so at most one branch runs, and an unknown or null tag does
	 * nothing. Only "Project_Detail", "Statistics_Detail" and "Category_List" forward the caller's
	 * from value.
	 */
	public void replaceFragment(String tag,String from){
		// No transaction for these two tags; the activity handles the tab change.
		if("Patrol_Transfer".equals(tag)){
			onHomeTransferFragmentListener.onChangeTabHostByTag(tag);
		}
		if("Rectify_Task".equals(tag)){
			onHomeTransferFragmentListener.onChangeTabHostByTag(tag);
		}
		// The three Patrol_NJ/LJ/YJ branches build the same SearchStoreFragment and differ only in
		// the tag. For example, "Patrol_LJ" gives a fragment with from = "Patrol_LJ", committed
		// and back-stacked under the name "Patrol_LJ".
		if("Patrol_NJ".equals(tag)){
			SearchStoreFragment df = new SearchStoreFragment();
			Bundle args = new Bundle();
			args.putString("from", "Patrol_NJ");
			df.setArguments(args);
			// The back-stack entry name equals the tag, so Back restores the previous content, and
			// a pop by name can target this screen.
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, df, "Patrol_NJ").addToBackStack("Patrol_NJ").commit();
		}
		if("Patrol_LJ".equals(tag)){
			SearchStoreFragment df = new SearchStoreFragment();
			Bundle args = new Bundle();
			args.putString("from", "Patrol_LJ");
			df.setArguments(args);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, df, "Patrol_LJ").addToBackStack("Patrol_LJ").commit();
		}
		if("Patrol_YJ".equals(tag)){
			SearchStoreFragment df = new SearchStoreFragment();
			Bundle args = new Bundle();
			args.putString("from", "Patrol_YJ");
			df.setArguments(args);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, df, "Patrol_YJ").addToBackStack("Patrol_YJ").commit();
		}
		// Takes no arguments.
		if("Draftbox".equals(tag)){
			DraftboxFragment df = new DraftboxFragment();
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, df, "Draftbox").addToBackStack("Draftbox").commit();
		}
		if("Patrol_Record".equals(tag)){
			PatrolRecordListFragment prlf = new PatrolRecordListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from", "Patrol_Record");
			prlf.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, prlf, "Patrol_Record").addToBackStack("Patrol_Record").commit();
		}
		if("Rectify_Record".equals(tag)){
			RecordListFragment prlf = new RecordListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from", "Rectify_Record");
			prlf.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, prlf, "Rectify_Record").addToBackStack("Rectify_Record").commit();
		}
		if("YJFK".equals(tag)){
			YJFKFragment yjfkFragment = new YJFKFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from", "YJFK");
			yjfkFragment.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, yjfkFragment, "YJFK").addToBackStack("YJFK").commit();
		}
		if("Delay_Verify".equals(tag)){
			ApplayVerifyListFragment avlf = new ApplayVerifyListFragment();
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, avlf, "Delay_Verify").addToBackStack("Delay_Verify").commit();
		}
		if("Project_Detail".equals(tag)){
			// Receives whatever from value the caller supplied, which may be null.
			ProjectDetailFragment ppdf = new ProjectDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from", from);
			ppdf.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, ppdf, "Project_Detail").addToBackStack("Project_Detail").commit();
		}
		if("Statistics_Detail".equals(tag)){
			StatisticsDetailFragment psdf = new StatisticsDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from", from);
			psdf.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, psdf, "Statistics_Detail").addToBackStack("Statistics_Detail").commit();
		}
		// The statistics and task-end screens below get no argument bundle.
		if("Patrol_Statistics_Detail".equals(tag)){
			PatrolStatisticsDetailFragment psdf = new PatrolStatisticsDetailFragment();
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, psdf, "Patrol_Statistics_Detail").addToBackStack("Patrol_Statistics_Detail").commit();
		}
		if("Task_Statistic_End".equals(tag)){
			TaskEndListFragment telf = new TaskEndListFragment();
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, telf, "Task_Statistic_End").addToBackStack("Task_Statistic_End").commit();
		}
		if("Task_detail_End".equals(tag)){
			TaskEndDetailFragment tedf = new TaskEndDetailFragment();
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, tedf, "Task_detail_End").addToBackStack("Task_detail_End").commit();
		}
		if("Category_List".equals(tag)){
			SearchPatrolStandardFragment spsf = new SearchPatrolStandardFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from", from);
			spsf.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_transfer_layout, spsf, "Category_List").addToBackStack("Category_List").commit();
		}
	}
}
