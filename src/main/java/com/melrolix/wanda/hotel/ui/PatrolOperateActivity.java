/*
 * Builds the patrol entry form from a shared QuelityProjectEntity, copies the form back into it
 * through readForm, and then either stores it with DraftboxManager or runs send on a worker
 * thread, whose toast id comes back to the handler as message 11. The entity is the one state
 * every listener reads and writes. A subclass may set layoutId and entity before calling onCreate,
 * which falls back to App.sharePatrolTaskEntity only when entity is still null. An audio note is
 * recorded with MediaRecorder into a timestamped file and played with a MediaPlayer that showAudio
 * rebuilds whenever the note changes or finishes.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.consts.PatrolTypeConst;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.StandardEntity;
import com.melrolix.wanda.hotel.manager.DraftboxManager;
import com.melrolix.wanda.hotel.manager.DraftboxSubmitManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.photo.OperatePhotoHelper;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 巡检录入: one patrol item of the hotel and patrol type in App.sharePatrolTaskEntity, or the
 * patrol draft handed over there by the draft box (saving replaces it). Save puts the item into
 * the draft box; submit sends it the draft box's way, and what fails to send stays there.
 */
public class PatrolOperateActivity extends Activity
{
	/**
	 * Request code for SearchPatrolStandardActivity; onActivityResult checks it only after the
	 * photo helper has declined the result.
	 */
	private final int REQUEST_STANDARD = 2;

	/**
	 * Protected so a subclass can swap the layout before super.onCreate reads it; the swapped
	 * layout must still hold every view id looked up in onCreate.
	 */
	protected int layoutId = R.layout.patrol_operate;
	/**
	 * Held by reference, so choosing a standard or recording a note changes the shared object at
	 * once, even if the screen is then left without saving.
	 */
	protected QuelityProjectEntity entity;
	protected DraftboxSubmitManager submitManager;

	protected TextView nextButton;
	private EditText descEditText, otherDaysEditText;
	private RadioGroup timeLimitGroup, conditionGroup, clearGroup;
	private View standardLayout, playLayout, audioView;
	private TextView categoryText, standardText, currentTimeText, totalTimeText;
	private ImageButton playButton;
	private SeekBar seekBar;
	private OperatePhotoHelper photoHelper;
	private CustomePorgressDialog pd;

	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Stamps the record date and, on the first save, the start date in readForm.
	 */
	private SimpleDateFormat recordSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The quoted part is copied as is, so every recording is named that prefix plus the current
	 * time to the second.
	 */
	private SimpleDateFormat fileSDF = new SimpleDateFormat("'WD_QMS'_yyyyMMdd_HHmmss");

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch the dialog and views
	 * even though message 11 is sent from the submit thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 11 ends a submit with the toast in arg1; only a change that did not reach the
			// server (toast_4) keeps the screen open.
			if (msg.what == 11)
			{
				pd.cancel();
				Toast.makeText(PatrolOperateActivity.this, getResources().getString(msg.arg1), Toast.LENGTH_SHORT).show();
				if (msg.arg1 != R.string.toast_4)
					finish();
			}
		}
	};

	/**
	 * Refreshes the seek bar and clock every 500 ms while the player plays; once it is paused or
	 * finished the loop stops after one last update, and the play button posts it again.
	 */
	private Runnable progressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (player != null)
			{
				// The seek bar's max is the duration in milliseconds (set in showAudio), so the
				// position maps onto it directly.
				seekBar.setProgress(player.getCurrentPosition());
				currentTimeText.setText(formatTime(player.getCurrentPosition()));
				if (player.isPlaying())
					handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		// PatrolUnEndEditActivity sets entity before calling here, so its item is kept.
		if (entity == null)
			entity = App.sharePatrolTaskEntity;
		submitManager = new DraftboxSubmitManager(App.getInstance());
		pd = new CustomePorgressDialog(this);
		// The dialog cannot be dismissed by the user; only message 11 closes it.
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);

		((TextView) findViewById(R.id.common_title_textview)).setText(getResources().getString(R.string.patrol_operate_title));
		View backButton = findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		((TextView) findViewById(R.id.patrol_operate_storename_textview)).setText(entity.getStoreName());
		((TextView) findViewById(R.id.patrol_operate_type_textview)).setText(PatrolTypeConst
				.getPatrolTypeName(entity.getPatrolType()));
		// The helper works on the list returned by entity.getLocalImageList(), and its activity
		// results are routed to it first in onActivityResult.
		photoHelper = new OperatePhotoHelper(this, (GridView) findViewById(R.id.patrol_operate_photo_gridview),
				entity.getLocalImageList());

		descEditText = (EditText) findViewById(R.id.patrol_operate_desc_edittext);
		otherDaysEditText = (EditText) findViewById(R.id.patrol_operate_zhenggaishixian_other_edittext);
		timeLimitGroup = (RadioGroup) findViewById(R.id.patrol_operate_zhenggaishixian_radiogroup);
		conditionGroup = (RadioGroup) findViewById(R.id.patrol_operate_zhuangkuang_radiogroup);
		clearGroup = (RadioGroup) findViewById(R.id.patrol_operate_qingjie_radiogroup);
		standardLayout = findViewById(R.id.patrol_operate_standard_layout);
		categoryText = (TextView) findViewById(R.id.patrol_operate_category_textview);
		standardText = (TextView) findViewById(R.id.patrol_operate_standard_textview);
		playLayout = findViewById(R.id.patrol_operate_play_layout);
		audioView = findViewById(R.id.rl_audio_view);
		playButton = (ImageButton) findViewById(R.id.patrol_operate_play_imagebutton);
		seekBar = (SeekBar) findViewById(R.id.patrol_operate_record_seekbar);
		currentTimeText = (TextView) findViewById(R.id.patrol_operate_record_currenttime_textview);
		totalTimeText = (TextView) findViewById(R.id.patrol_operate_record_totaltime_textview);
		nextButton = (TextView) findViewById(R.id.patrol_operate_next_button);

		// A spot check ("1") has no condition or cleanliness score.
		if ("1".equals(entity.getPatrolType()))
		{
			findViewById(R.id.patrol_operate_zhuangkuang_layout).setVisibility(View.GONE);
			findViewById(R.id.patrol_operate_qingjie_layout).setVisibility(View.GONE);
		}
		descEditText.setText(entity.getPatrolDesc());
		showStandard();
		// A stored limit of "1" checks the day button and "7" the week button; any other non-empty
		// value, such as "3", checks the other button and fills the days field with 3. An empty
		// limit checks nothing.
		String timeLimit = entity.getTimeLimit();
		if ("1".equals(timeLimit))
			timeLimitGroup.check(R.id.patrol_operate_zhenggaishixian_day_button);
		else if ("7".equals(timeLimit))
			timeLimitGroup.check(R.id.patrol_operate_zhenggaishixian_week_button);
		else if (!TextUtils.isEmpty(timeLimit))
		{
			timeLimitGroup.check(R.id.patrol_operate_zhenggaishixian_other_button);
			otherDaysEditText.setText(timeLimit);
		}
		// Scores are stored as the button index "0", "1" or "2"; checkScore ignores anything else.
		checkScore(conditionGroup, entity.getConditionScore());
		checkScore(clearGroup, entity.getClearScore());
		showAudio();

		findViewById(R.id.patrol_operate_search_standard_layout).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PatrolOperateActivity.this, SearchPatrolStandardActivity.class);
				// The patrol type goes with the search so that the standards offered can match it.
				intent.putExtra("patrolType", entity.getPatrolType());
				startActivityForResult(intent, REQUEST_STANDARD);
			}
		});

		findViewById(R.id.patrol_operate_record_layout).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startRecord();
			}
		});
		audioView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopRecord();
			}
		});
		playButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The player is null when there is no note or when preparing it failed.
				if (player == null)
					return;
				if (player.isPlaying())
				{
					player.pause();
					playButton.setImageResource(R.drawable.patrol_operate_play_icon);
				}
				else
				{
					player.start();
					playButton.setImageResource(R.drawable.patrol_operate_play_pause_icon);
					// Restarts the progress loop, which ends on its own whenever playback pauses.
					handler.post(progressRunnable);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only user drags seek; the progress loop also calls setProgress, and seeking on
				// those calls would feed the player its own position.
				if (fromUser && player != null)
				{
					player.seekTo(progress);
					currentTimeText.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		findViewById(R.id.patrol_operate_deleterecord_imagebutton).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deletes the file, clears the path, then lets showAudio release the player and
				// hide the play layout.
				new File(entity.getAudioPath()).delete();
				entity.setAudioPath("");
				showAudio();
			}
		});

		nextButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The form is copied into the entity first so that the draft box stores what is on
				// screen.
				readForm();
				// On true the screen shows toast_15 and closes; on false it shows toast_16 and
				// stays open so the user can retry.
				if (new DraftboxManager(App.getInstance()).insertPatrolEntity(entity))
				{
					Toast.makeText(PatrolOperateActivity.this, getResources().getString(R.string.toast_15),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					Toast.makeText(PatrolOperateActivity.this, getResources().getString(R.string.toast_16),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.patrol_operate_submit_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				readForm();
				// The draft box's checks: network, the category of a patrol type other than "1",
				// the description.
				int toast = 0;
				// The first failing check decides the toast, so a missing network hides the other
				// two checks; photos and the time limit are not checked.
				if (!SystemServiceUtils.netIsAvailable())
					toast = R.string.toast_8;
				else if (TextUtils.isEmpty(entity.getRectifyCategory()) && !"1".equals(entity.getPatrolType()))
					toast = R.string.toast_10;
				else if (TextUtils.isEmpty(entity.getPatrolDesc()))
					toast = R.string.toast_26;
				if (toast != 0)
				{
					Toast.makeText(PatrolOperateActivity.this, getResources().getString(toast), Toast.LENGTH_SHORT).show();
					return;
				}
				pd.setMessage(getResources().getString(R.string.commom_submiting));
				pd.show();
				// send may block on the network, so it runs off the UI thread; its toast id
				// travels as arg1 of message 11.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						handler.obtainMessage(11, send(), 0).sendToTarget();
					}
				}).start();
			}
		});
	}

	/**
	 * Sends the item on a worker thread and returns the toast that tells how it went.
	 */
	protected int send()
	{
		// Both results close the screen in the handler, since neither is toast_4.
		return submitManager.startSubmitPatrol(entity) ? R.string.toast_18 : R.string.toast_19;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The photo helper returns true for results it handled, and those stop here.
		if (photoHelper.onActivityResult(requestCode, resultCode, data))
			return;
		// The standard comes back with RESULT_CANCELED, so only the extra is checked.
		if (requestCode == REQUEST_STANDARD && data != null && data.getSerializableExtra("StandardEntity") != null)
		{
			// Id, description and category all come from the chosen standard; showStandard then
			// shows the layout, as the id is no longer empty.
			StandardEntity standard = (StandardEntity) data.getSerializableExtra("StandardEntity");
			entity.setPatrolStandardId(standard.getStandardId());
			entity.setPatrolStandardDesc(standard.getStandardDesc());
			entity.setRectifyCategory(standard.getStandardTypeDesc());
			showStandard();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A recording still running when the screen goes is stopped so the file is finished;
		// stopRecord also calls showAudio, which may prepare a new player that the next line
		// releases.
		if (recorder != null)
			stopRecord();
		if (player != null)
			player.release();
	}

	private void showStandard()
	{
		// The standard block is shown only once a standard id is set.
		standardLayout.setVisibility(TextUtils.isEmpty(entity.getPatrolStandardId()) ? View.GONE : View.VISIBLE);
		categoryText.setText(entity.getRectifyCategory());
		standardText.setText(entity.getPatrolStandardDesc());
	}

	/**
	 * Puts what the form holds into the entity.
	 */
	private void readForm()
	{
		entity.setPatrolDesc(descEditText.getText().toString().trim());
		// With no time button checked the stored limit is kept; with the other button checked the
		// days field is taken as typed, even if empty.
		int timeLimitId = timeLimitGroup.getCheckedRadioButtonId();
		entity.setTimeLimit(timeLimitId == R.id.patrol_operate_zhenggaishixian_day_button ? "1"
				: timeLimitId == R.id.patrol_operate_zhenggaishixian_week_button ? "7"
				: timeLimitId == R.id.patrol_operate_zhenggaishixian_other_button ? otherDaysEditText.getText()
						.toString().trim() : entity.getTimeLimit());
		// The score is the checked button's place in its group: 0, 1 or 2.
		int condition = conditionGroup.indexOfChild(findViewById(conditionGroup.getCheckedRadioButtonId()));
		// With nothing checked the id is -1, findViewById gives no view and the index is -1, which
		// keeps the stored score. This relies on each group's children being just its three
		// buttons, in score order.
		int clear = clearGroup.indexOfChild(findViewById(clearGroup.getCheckedRadioButtonId()));
		entity.setConditionScore(condition < 0 ? entity.getConditionScore() : String.valueOf(condition));
		entity.setClearScore(clear < 0 ? entity.getClearScore() : String.valueOf(clear));
		// The record date is refreshed on every save or submit; the start date is set once, from
		// the first record date.
		entity.setPatrolRecordDate(recordSDF.format(new Date()));
		if (TextUtils.isEmpty(entity.getPatrolStartDate()))
			entity.setPatrolStartDate(entity.getPatrolRecordDate());
		// The patrol person is always overwritten with the signed-in user.
		entity.setPatrolPerson(UserManager.getUser().getUserName());
	}

	private void checkScore(RadioGroup group, String score)
	{
		// "0", "1" and "2" check children 0 to 2; null, empty or any other value checks nothing.
		int index = Arrays.asList("0", "1", "2").indexOf(score);
		if (index >= 0)
			((RadioButton) group.getChildAt(index)).setChecked(true);
	}

	/**
	 * 录音: a new note replaces the old one; tapping the recording view stops it.
	 */
	private void startRecord()
	{
		// An empty record directory path means there is no storage to write to.
		if (TextUtils.isEmpty(App.getRecordDirPath()))
		{
			Toast.makeText(this, getResources().getString(R.string.error_no_sdcard), Toast.LENGTH_SHORT).show();
			return;
		}
		try
		{
			// The directory path and the file name are joined as they are, with no separator
			// added.
			String path = App.getRecordDirPath() + fileSDF.format(new Date()) + ".amr";
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			// The old note is deleted only after the recorder has started, so a failed start keeps
			// the previous note.
			new File(entity.getAudioPath()).delete();
			entity.setAudioPath(path);
			audioView.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A recorder that failed to prepare or start is released and cleared, so onDestroy
			// will not stop it.
			recorder.release();
			recorder = null;
			Toast.makeText(this, getResources().getString(R.string.error_state_record), Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecord()
	{
		try
		{
			// stop can throw when nothing usable was recorded; the exception is caught so that
			// release and the view reset still run.
			recorder.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		audioView.setVisibility(View.GONE);
		// Loads the new file into a fresh player and shows its length.
		showAudio();
	}

	/**
	 * Shows the player of the note, ready at its start, or hides it when there is none.
	 */
	private void showAudio()
	{
		// Every call drops the old player first, so only one MediaPlayer is ever held.
		if (player != null)
			player.release();
		player = null;
		playButton.setImageResource(R.drawable.patrol_operate_play_icon);
		seekBar.setProgress(0);
		currentTimeText.setText(formatTime(0));
		playLayout.setVisibility(TextUtils.isEmpty(entity.getAudioPath()) ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(entity.getAudioPath()))
			return;
		try
		{
			player = new MediaPlayer();
			player.setDataSource(entity.getAudioPath());
			player.prepare();
			seekBar.setMax(player.getDuration());
			totalTimeText.setText(formatTime(player.getDuration()));
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// On completion the player is rebuilt at its start, which resets the button,
					// seek bar and clock.
					showAudio();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A note that cannot be prepared leaves the player null, so the play button does
			// nothing.
			player.release();
			player = null;
			Toast.makeText(this, getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
		}
	}

	private String formatTime(int ms)
	{
		// Minutes are not wrapped at 60: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds,
		// "02:05".
		return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
