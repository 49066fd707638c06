/*
 * Lets the user look up inspection standards in the local w_inspect_item table by keyword and by
 * two cascading category spinners, always limited to the language stored in shared preferences
 * and, for some patrol types, to matching INSPECTTYPE values. onCreate reads the arguments and
 * builds the extra SQL clause. onActivityCreated fills the spinners and wires every input
 * (spinners, text box, search button, voice result) to startSearchKeyWord. That method rebuilds
 * resultList and swaps the list between the result adapter and a one-row "no data" adapter.
 * Tapping a row hands the chosen StandardEntity back to the host activity and closes it, except
 * when opened from "Category_List".
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.consts.PatrolTypeConst;
import com.melrolix.wanda.hotel.entity.StandardEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;
import com.melrolix.wanda.hotel.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPatrolStandardFragment extends Fragment implements OnClickListener{
	private final String TAG = "SearchPatrolStandardFragment";

	private Activity activityContext;
	private SharePreferenceUtil preference;
	
	private User user;
	
	private TextView titleText;
	private ImageButton backButton;
	private ListView resultListView;
	private EditText keywordEditText;
	private ImageButton searchImageButton; 
	private ImageButton yuyinImageButton;
	private Spinner firstSpinner,secondSpinner;
	private List<String> firstSpinnerList, secondSpinnerList;
	private ArrayAdapter<String> firstSpinnerAdapter, secondSpinnerAdapter;
	private LinearLayout firstSpinnerLayout,secondSpinnerLayout;
	
	private List<StandardEntity> resultList;
	private ResultAdapter resultAdapter;
	private NullResultAdapter nullResultAdapter;
	
	/**
	 * Empty string means "no category filter"; the spinner listeners set it when position 0, the
	 * prompt row, is chosen.
	 */
	private String firstCategoryKey = "",secondCategoryKey = "";
	
	/**
	 * Only the value "Category_List" changes behaviour: row taps return nothing, and back pops the
	 * fragment stack instead of finishing the activity.
	 */
	private String from = "";
	private String patrolType = "";
	
	/**
	 * startSearchKeyWord reads these columns back by name, so the names listed here must match the
	 * names it reads.
	 */
	private final String colums = "ID,TYPE1,TYPE2,TYPE3,HIERARCHY,ITEMSTANDARD,CLEANSCORE,CONDITIONSCORE,LANGUAGE,INSPECTTYPE";
	
	// 按巡检类型过滤的附加条件
	private String conditonSQL = "";
	public SearchPatrolStandardFragment() {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.preference = App.getSharePreferenceUtil();
		// getArguments() must not be null, so the fragment has to be created with a Bundle;
		// missing keys fall back to "".
		from = getArguments().getString("from", "");
		patrolType = getArguments().getString("patrolType", "");
		user = UserManager.getUser();
		resultList = new ArrayList<StandardEntity>();
		resultAdapter = new ResultAdapter();
		nullResultAdapter = new NullResultAdapter();
		firstSpinnerList = new ArrayList<String>();
		secondSpinnerList = new ArrayList<String>();
		
		// For patrol types "1", "2" and "3", rows whose INSPECTTYPE is PatrolType_All or the one
		// matching type are allowed; any other value leaves the clause empty, so no type filter
		// applies. The clause begins with " and" because every query appends it after its own
		// where conditions.
		if("1".equals(patrolType)){
			conditonSQL = " and (INSPECTTYPE="+PatrolTypeConst.PatrolType_All+" or INSPECTTYPE="+PatrolTypeConst.PatrolType_LinShi+") ";
		}else if("2".equals(patrolType)){
			conditonSQL = " and (INSPECTTYPE="+PatrolTypeConst.PatrolType_All+" or INSPECTTYPE="+PatrolTypeConst.PatrolType_Month+") ";
		}else if("3".equals(patrolType)){
			conditonSQL = " and (INSPECTTYPE="+PatrolTypeConst.PatrolType_All+" or INSPECTTYPE="+PatrolTypeConst.PatrolType_Year+") ";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_standard, container, false);
		titleText = (TextView)v.findViewById(R.id.common_title_textview);
		titleText.setText(getResources().getString(R.string.search_category_title));
		backButton = (ImageButton)v.findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		resultListView = (ListView)v.findViewById(R.id.search_standard_result_listview);
		// Starts on the real result adapter backed by the still-empty resultList.
		resultListView.setAdapter(resultAdapter);
		keywordEditText = (EditText)v.findViewById(R.id.search_standard_keyword_edittext);
		searchImageButton = (ImageButton)v.findViewById(R.id.search_standard_search_button);
		yuyinImageButton = (ImageButton)v.findViewById(R.id.search_standard_yuyin_button);
		firstSpinner = (Spinner)v.findViewById(R.id.search_standard_1_spinner);
		firstSpinnerLayout = (LinearLayout)v.findViewById(R.id.search_standard_1_spinner_layout);
		secondSpinner = (Spinner)v.findViewById(R.id.search_standard_2_spinner);
		secondSpinnerLayout = (LinearLayout)v.findViewById(R.id.search_standard_2_spinner_layout);
		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs the views from onCreateView, so it runs here and not in onCreate.
		initSpinner();
		addEditTextChangedListener();
		
		resultListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> view, View arg1, int position,
					long arg3) {
				// Hides the soft keyboard before leaving; if nothing has focus, getCurrentFocus()
				// returns null and the resulting exception is only printed.
				try{
					InputMethodManager imm = (InputMethodManager)
					activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);     
					imm.hideSoftInputFromWindow(activityContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch(Exception e){
					e.printStackTrace();
				}

				// position indexes resultList directly, which matches the rows of resultAdapter;
				// while the no-data adapter is shown, its touch listener swallows touches, so this
				// is not reached.
				if(!from.equals("Category_List")){
					Intent resultIntent = new Intent();
					resultIntent.putExtra("StandardEntity", resultList.get(position));
					getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
					getActivity().finish();
				}
			}
		});
		
		// Tapping anywhere on the wrapping layout opens the spinner's dropdown, not just the
		// spinner itself.
		firstSpinnerLayout.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { firstSpinner.performClick(); } });
		secondSpinnerLayout.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { secondSpinner.performClick(); } });
		
		searchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Uses the category keys last stored by the spinner listeners together with the
				// current text.
				startSearchKeyWord(firstCategoryKey,secondCategoryKey,keywordEditText.getText().toString());
			}
		});
		
		yuyinImageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext, YuYinMainActivity.class);
				// Request code 101 is the one onActivityResult checks for the voice text.
				startActivityForResult(intent, 101);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Only the request code and non-null data are checked, not resultCode; the Chinese full
		// stop is stripped, and setText fires the text watcher, which runs a search.
		if(requestCode==101&&data!=null){
			
			String yuyinResult  = data.getStringExtra("yuyinResult");
			if(!TextUtils.isEmpty(yuyinResult)){
				keywordEditText.setText(yuyinResult.replace("。", ""));
			}
		}
	}
	
	/************************************************************************************************
	 * 下拉初始化操作
	 ************************************************************************************************/
	private void initSpinner(){	
		// The second list is loaded for the initial empty first key, so it holds only its prompt
		// row unless rows with an empty TYPE1 exist.
		initFirstSpinnerList();
		initSecondSpinnerList(firstCategoryKey);
		
		firstSpinnerAdapter = new ArrayAdapter<String>(activityContext, R.layout.operate_spinner_display, R.id.txtvwSpinner2, firstSpinnerList);
		firstSpinnerAdapter.setDropDownViewResource(R.layout.operate_spinner_dropdown);
		firstSpinner.setAdapter(firstSpinnerAdapter);
		firstSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Position 0 is the prompt string added first in initFirstSpinnerList, so it maps
				// to "" (all categories); other positions map to a distinct TYPE1 value.
				if(arg2==0){
					firstCategoryKey = "";
				}else{
					firstCategoryKey = firstSpinnerList.get(arg2);
				}
				// The null check covers the listener running before secondSpinnerAdapter is
				// assigned further down. Changing the first category clears the second key,
				// reloads the TYPE2 values under the new TYPE1 and moves the second spinner back
				// to its prompt row.
				if(secondSpinnerAdapter!=null){
					secondCategoryKey = "";
					initSecondSpinnerList(firstCategoryKey);
					secondSpinnerAdapter.notifyDataSetChanged();
					secondSpinner.setSelection(0);
				}
				// The search runs with the reset second key, so results cover the whole new first
				// category.
				startSearchKeyWord(firstCategoryKey,secondCategoryKey,keywordEditText.getText().toString());
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
		secondSpinnerAdapter = new ArrayAdapter<String>(activityContext, R.layout.operate_spinner_display, R.id.txtvwSpinner2, secondSpinnerList);
		secondSpinnerAdapter.setDropDownViewResource(R.layout.operate_spinner_dropdown);
		secondSpinner.setAdapter(secondSpinnerAdapter);
		secondSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Same mapping as the first spinner: prompt row gives "", otherwise a TYPE2 value
				// under the current first key.
				if(arg2==0){
					secondCategoryKey = "";
				}else{
					secondCategoryKey = secondSpinnerList.get(arg2);
				}
				startSearchKeyWord(firstCategoryKey,secondCategoryKey,keywordEditText.getText().toString());
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	private void initFirstSpinnerList(){
		// Index 0 is always the prompt text, so the query's distinct TYPE1 values occupy positions
		// 1 and up.
		this.firstSpinnerList.clear();
		firstSpinnerList.add(getResources().getString(R.string.search_category_firstcategory));
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String SQL;
		try{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(App.getInstance());
			db = dbOpenHelper.getWritableDatabase();
			// Language is bound as a parameter; conditonSQL is concatenated because it is built
			// only from constants.
			SQL = "select distinct TYPE1 from w_inspect_item where LANGUAGE=? "+conditonSQL;
			cursor = db.rawQuery(SQL, new String[]{App.getSharePreferenceUtil().getString("Language")});
			while(cursor.moveToNext()){
				firstSpinnerList.add(cursor.getString(cursor.getColumnIndex("TYPE1")));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){cursor.close();}
			// Each call opens its own helper and database and closes both here, so no connection
			// is held between searches.
			if(db.isOpen()){db.close();}
		}
	}
	
	/**
	 * The parameter shadows the field of the same name; callers pass the field's current value.
	 */
	private void initSecondSpinnerList(String firstCategoryKey){
		this.secondSpinnerList.clear();
		secondSpinnerList.add(getResources().getString(R.string.search_category_secondcategory));
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String SQL;
		try{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(App.getInstance());
			db = dbOpenHelper.getWritableDatabase();
			SQL = "select distinct TYPE2 from w_inspect_item where TYPE1=? and LANGUAGE=? "+conditonSQL;
			cursor = db.rawQuery(SQL, new String[]{firstCategoryKey,App.getSharePreferenceUtil().getString("Language")});
			while(cursor.moveToNext()){
				secondSpinnerList.add(cursor.getString(cursor.getColumnIndex("TYPE2")));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){cursor.close();}
			if(db.isOpen()){db.close();}
		}
	}

	// EditText文本监听事件
	private void addEditTextChangedListener(){
		keywordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change reruns the full query on the UI thread, with no delay or
				// debounce.
				startSearchKeyWord(firstCategoryKey,secondCategoryKey,keywordEditText.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	// 根据关键字查询数据
	private void startSearchKeyWord(String fistCategoryKey,String secondCategoryKey,String keyword){
		// Cleared first, so if the query throws, the list ends up empty.
		resultList.clear();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String SQL = "";
		try{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(App.getInstance());
			db = dbOpenHelper.getWritableDatabase();
			// Picks one of three query shapes: first key only; both keys; or neither. A second key
			// without a first key falls to the last branch and is ignored. The keyword is wrapped
			// in % on both sides and matched against ITEMSTANDARD or TYPE3; an empty keyword gives
			// "%%", which matches every non-null value.
			if(!TextUtils.isEmpty(fistCategoryKey)&&TextUtils.isEmpty(secondCategoryKey)){
				SQL = "select "+colums+" from w_inspect_item where TYPE1=? and ( ITEMSTANDARD like ? or TYPE3 like ? ) and LANGUAGE=?  "+conditonSQL;
				cursor = db.rawQuery(SQL, new String[]{fistCategoryKey,"%"+keyword+"%","%"+keyword+"%",App.getSharePreferenceUtil().getString("Language")});	
			}else if(!TextUtils.isEmpty(fistCategoryKey)&&!TextUtils.isEmpty(secondCategoryKey)){
				SQL = "select "+colums+" from w_inspect_item where TYPE1=? and TYPE2=? and ( ITEMSTANDARD like ? or TYPE3 like ? ) and LANGUAGE=? "+conditonSQL;
				cursor = db.rawQuery(SQL, new String[]{firstCategoryKey,secondCategoryKey,"%"+keyword+"%","%"+keyword+"%",App.getSharePreferenceUtil().getString("Language")});	
			}else{
				SQL = "select "+colums+" from w_inspect_item where (ITEMSTANDARD like ? or TYPE3 like ?)  and LANGUAGE=? "+conditonSQL;
				cursor = db.rawQuery(SQL, new String[]{"%"+keyword+"%","%"+keyword+"%",App.getSharePreferenceUtil().getString("Language")});	
			}
			// Each row becomes a StandardEntity; HIERARCHY is stored as the standard type
			// description.
			while(cursor.moveToNext()){
				String standardId = cursor.getString(cursor.getColumnIndex("ID"));
				String type1 = cursor.getString(cursor.getColumnIndex("TYPE1"));
				String type2 = cursor.getString(cursor.getColumnIndex("TYPE2"));
				String type3 = cursor.getString(cursor.getColumnIndex("TYPE3"));
				String standardDesc = cursor.getString(cursor.getColumnIndex("ITEMSTANDARD"));
				String category = cursor.getString(cursor.getColumnIndex("HIERARCHY"));
				String cleanScore = cursor.getString(cursor.getColumnIndex("CLEANSCORE"));
				String conditionScore = cursor.getString(cursor.getColumnIndex("CONDITIONSCORE"));
				String language = cursor.getString(cursor.getColumnIndex("LANGUAGE"));
				
				StandardEntity entity = new StandardEntity();
				entity.setStandardId(standardId);
				entity.setStandardDesc(standardDesc);
				entity.setStandardTypeDesc(category);
				entity.setStandardType1(type1);
				entity.setStandardType2(type2);
				entity.setStandardType3(type3);
				entity.setCleanStore(cleanScore);
				entity.setConditionStore(conditionScore);
				entity.setLanguage(language);
				resultList.add(entity);
			}
		
			// The no-data row appears only when nothing matched and the trimmed keyword is
			// non-empty; an empty result with an empty keyword just shows the empty result
			// adapter. The touch listener returning true swallows all touches on the placeholder
			// row, so it cannot be clicked. Returning false restores normal clicks on real
			// results.
			if(resultList.size()==0&&!TextUtils.isEmpty(keywordEditText.getText().toString().trim())){
				// 如果没完全没有查询到结果则清空列表并显示提示
				resultListView.setOnTouchListener(new OnTouchListener(){ public boolean onTouch(View arg0, MotionEvent arg1) { return true; } });
				resultListView.setAdapter(nullResultAdapter);
			}else{
				resultListView.setOnTouchListener(new OnTouchListener(){ public boolean onTouch(View arg0, MotionEvent arg1) { return false; } });
				resultListView.setAdapter(resultAdapter);
			}
		}
		catch(Exception e){
			e.printStackTrace(); 
			Log.e(TAG, "搜索:失败="+e.getMessage());
		}finally{
			if(cursor!=null){cursor.close();}
			if(db.isOpen()){db.close();}
		}
	}
	
	/**
	 * Reads resultList live; getItem returns null and getItemId returns 0, so callers work with
	 * positions only.
	 */
	class ResultAdapter extends BaseAdapter{
		public int getCount() {
			return resultList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Inflates a new row on every call rather than reusing convertView; even and odd positions
		 * get different background colours.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			StandardEntity entity = resultList.get(position);
			LinearLayout itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.search_standard_item, null);
			if(position%2==0){
				itemLayout.setBackgroundColor(0xffecf0f1);
			}else{
				itemLayout.setBackgroundColor(0xffffffff);
			}
			TextView textView1 = (TextView)itemLayout.findViewById(R.id.search_standard_item_text1);
			TextView textView2 = (TextView)itemLayout.findViewById(R.id.search_standard_item_text2);
			textView1.setText(entity.getStandardType3());
			textView2.setText(entity.getStandardDesc());
			return itemLayout;
		}
	}

	/**
	 * Always reports one row, used only as the empty-search placeholder.
	 */
	class NullResultAdapter extends BaseAdapter{

		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			LinearLayout itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.search_standard_item, null);
			itemLayout.setBackgroundColor(0xffecf0f1);
			TextView textView = (TextView)itemLayout.findViewById(R.id.search_standard_item_text2);
			// Only the second text view is filled; the first keeps whatever the layout gives it.
			textView.setText(getResources().getString(R.string.common_nodata));
			return itemLayout;
		}
	}

	
	@Override
	public void onClick(View v) {
		// Back either pops this fragment off the host's back stack (Category_List) or closes the
		// whole activity.
		switch(v.getId()){
			case R.id.common_back_button:
				if(from.equals("Category_List")){
					getActivity().getSupportFragmentManager().popBackStack();
				}else{
					getActivity().finish();
				}
				break;
			default:
				break;
		}
	}
}
