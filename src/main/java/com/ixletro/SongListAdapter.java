/*
 * Adapter that plays audio files from assets through a single MediaPlayer, updates a
 * position/duration readout and seek bar, and copies a chosen file to external storage to register
 * it as a ringtone, notification, alarm or contact ringtone. Tapping an item plays, pauses or
 * resumes it, while a long press opens a "Set as" dialog that leads to saveToCategory,
 * MainActivity.pickContact or loop playback. playingPosition marks the row drawn with the overlay,
 * and progressUpdater reposts itself every 100 ms until stopProgressUpdates removes it. setSongs
 * has to run before the adapter is attached, because getCount and getView read the list.
 * setSystemSound stores its arguments so that retrySetSound can repeat the last request.
 */
package com.ixletro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SongListAdapter extends BaseAdapter {

  List<SongItem> songs;
  private LayoutInflater inflater = null;
  /**
   * Starts at 2222, the same value the loop option passes to playSong as its index; while it
   * matches no row, no item is drawn as playing.
   */
  int playingPosition = 2222;
  int selectedPosition = 0;
  String songsFolder;
  private Handler handler = new Handler();
  Activity activity;
  Context context;
  MediaPlayer player;
  TextView durationView;
  TextView positionView;
  SeekBar seekBar;
  /**
   * Percent played from percentPlayed, handed straight to seekBar.setProgress.
   */
  int currentPosition;
  String currentFileName;
  /**
   * currentIndex and currentFileName record the last playSong call so the completion listener can
   * replay it.
   */
  int currentIndex;
  MediaUtils timeFormatter;
  /**
   * Set only by the dialog's loop option and cleared by pause and by every tap on an item.
   */
  boolean playOnLoop=false;

  public SongListAdapter(Context context, Activity activity,
      TextView durationView, TextView positionView, SeekBar seekBar) {
    inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
    player = new MediaPlayer();

    this.activity = activity;
    this.durationView = durationView;
    this.positionView = positionView;
    this.seekBar = seekBar;

    // On completion, progress updates stop and the list redraws; the same file then restarts if
    // the shared preference play_in_loop (defaulting to the IsInLoopMode resource) is true, or if
    // playOnLoop was set from the dialog.
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        stopProgressUpdates();
        // Reads MainActivity's static loopPrefs, which has to be set before any song finishes.
        SharedPreferences sharedPreferences =
            MainActivity.loopPrefs;
        boolean isInLoop =
            sharedPreferences.getBoolean(
                "play_in_loop",
                context.getResources().getBoolean(
                    R.bool.IsInLoopMode));

        if (isInLoop) {

          playSong(currentIndex, currentFileName);
        } else {
          if(playOnLoop)
          {
            playSong(currentIndex, currentFileName);
          }
        }
      }
    });
    timeFormatter = new MediaUtils();
  }


  /**
   * Clearing playOnLoop stops a later completion from restarting the song unless the shared loop
   * preference is on.
   */
  public void pause() {
    playOnLoop=false;
    player.pause();
  }

  /**
   * reset puts the player back to idle, so a new source can be set whatever state it was in.
   */
  public void playSong(int index, String fileName) {
    currentFileName = fileName;
    currentIndex = index;
    player.reset();
    try {
      AssetFileDescriptor afd;
      afd = context.getAssets().openFd(fileName);
      // Offset and length are needed because the asset descriptor points into the package file;
      // openFd works only for assets stored uncompressed.
      player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
      afd.close();
      player.prepare();
      player.start();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Runs whether or not the file loaded.
    startProgressUpdates();
  }

  /**
   * Option indexes are 0 Ringtone, 1 Notification, 2 Contact Ringtone, 3 Alarm, 4 Play on loop and
   * 5 Cancel; 0, 1 and 3 go to saveToCategory with the option text as the category and the title
   * as the asset file name.
   */
  public void showSetAsDialog(final int position, final String title) {
    final CharSequence[] options = {"Ringtone", "Notification", "Contact Ringtone", "Alarm", "Play on loop","Cancel"};
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("Set as");
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {
        if (item == 5) {
          // An AlertDialog built with setItems closes by itself when an item is chosen.
          builder.create().dismiss();
        } else if (item == 2) {
          ((MainActivity) activity).pickContact(title);
        }
        else if (item == 4) { playOnLoop=true;
          // The row is marked as playing before playback; playSong stores 2222 as currentIndex,
          // and that index is only passed back to playSong on completion.
          playingPosition = position;
          notifyDataSetChanged();
          playSong(2222, songs.get(position).getPath());
        }
        else {
          saveToCategory(options[item].toString(), title);
        }
      }
    });
    builder.create().show();
  }

  public void setSongs(List<SongItem> songs) {
    this.songs = songs;
  }

  /**
   * Each call posts another callback; removeCallbacks in stopProgressUpdates removes every pending
   * one.
   */
  public void startProgressUpdates() {
    handler.postDelayed(progressUpdater, 100);
  }

  public void stopProgressUpdates() {
    handler.removeCallbacks(progressUpdater);
    // The redraw lets getView recheck isPlaying, so the overlay on the current row matches the
    // player state.
    notifyDataSetChanged();
  }

  private Runnable progressUpdater = new Runnable() {


    @Override
    public void run() {
      // Example: at position 45,000 ms of 180,000 ms, percentPlayed gives 25 and the labels read
      // "0:45" and "3:00".
      long duration = player.getDuration();
      long pos = player.getCurrentPosition();
      currentPosition =
          timeFormatter.percentPlayed(pos, duration);
      positionView.setText(timeFormatter.formatTime(pos) + "");
      durationView.setText(timeFormatter.formatTime(duration) + "");
      seekBar.setProgress(currentPosition);
      handler.postDelayed(this, 100);
    }
  };

  /**
   * Only MEDIA_MOUNTED counts as mounted; a read-only mount gives false.
   */
  public boolean isSdCardMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  private String targetType;
  private String fileName;
  private String filePath;

  /**
   * Repeats setSystemSound with the stored path, type and name; before the first call all three
   * are null.
   */
  public void retrySetSound()
  {
    setSystemSound(filePath,targetType,fileName);
  }

  /**
   * Resolves the contact's id and lookup key to a lookup Uri, copies the asset to <external
   * storage>/<songs folder>/contact_ringtone, and stores the copy's absolute path as the contact's
   * CUSTOM_RINGTONE.
   */
  public void setContactRingtone(Uri contactUri,String selectedPath) {
    Cursor c = context.getContentResolver().query(contactUri,
      new String[] {
        Contacts._ID,
        Contacts.LOOKUP_KEY,
      }, null, null, null);

      Uri lookupUri = null;
      // Only the first row of the cursor is used.
      if (c.moveToFirst()) {
         long contactId = c.getLong(0);
         String lookupKey = c.getString(1);

         try {
          lookupUri = Contacts.getLookupUri(contactId, lookupKey);

          // With no lookup Uri the method returns without copying and without a toast.
          if (null == lookupUri)
            return;
        } catch (Exception e) {
        }
    }

    songsFolder =
        Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(
            R.string.folder_name_for_songs);
    File file = new File(songsFolder);
    try {
      file.mkdirs();
    } catch (Exception xe) {
      xe.printStackTrace();
    }

    String categoryFolder = songsFolder + "/contact_ringtone";

    File fileCategory = new File(categoryFolder);
    try {
      fileCategory.mkdirs();
    } catch (Exception xe) {
      xe.printStackTrace();
    }

    // The copy keeps the asset's file name, so repeating the action for the same file overwrites
    // it.
    File targetFile = new File(categoryFolder, selectedPath);

    AssetManager am = context.getAssets();
    InputStream is = null;
    // The source is <assets audio folder>/<selectedPath>; if it can't be opened, a toast is shown
    // and nothing is written.
    try {
      is =
          am.open(context.getResources().getString(R.string.folder_name_inside_assets_for_audio_files)+"/"+ selectedPath);
    } catch (Exception xe) {
      Toast.makeText(context, "Can't set contact ringtone, Please try again.", Toast.LENGTH_SHORT).show();
      return;
    }

    // Copies in 1 KB chunks until read returns -1.
    byte buffer[] = new byte[1024];
    int read;
    try {
      FileOutputStream fout = new FileOutputStream(targetFile);
      read = is.read(buffer);
      while (read != -1) {
        fout.write(buffer, 0, read);
        read = is.read(buffer);
      }
      fout.close();
    } catch (IOException e) {}


      ContentValues values = new ContentValues();
      values.put(Contacts.CUSTOM_RINGTONE, targetFile.getAbsolutePath());

      context.getContentResolver().update(lookupUri, values, null, null);
    Toast.makeText(context, "Set as contact ringtone", Toast.LENGTH_SHORT).show();


  }

  public void saveToCategory(String categoryName, String selectedPath) {

    songsFolder =
        Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(
            R.string.folder_name_for_songs);
    File file = new File(songsFolder);
    try {
      file.mkdirs();
    } catch (Exception xe) {
      xe.printStackTrace();
    }

    String categoryFolder = songsFolder + "/" + categoryName;

    File fileCategory = new File(categoryFolder);
    try {
      fileCategory.mkdirs();
    } catch (Exception xe) {
      xe.printStackTrace();
    }

    File targetFile = new File(categoryFolder, selectedPath);

    AssetManager am = context.getAssets();
    InputStream is = null;
    try {
      is =
          am.open(context.getResources().getString(R.string.folder_name_inside_assets_for_audio_files)+"/"+ selectedPath);
    } catch (Exception xe) {
      Toast.makeText(context, "Can't set " + categoryName + ", Please try again.", Toast.LENGTH_SHORT).show();
      return;
    }

    byte buffer[] = new byte[1024];
    int read;
    try {
      FileOutputStream fout = new FileOutputStream(targetFile);
      read = is.read(buffer);
      while (read != -1) {
        fout.write(buffer, 0, read);
        read = is.read(buffer);
      }
      fout.close();
    } catch (IOException e) {}

    // The category is matched against the dialog's exact option text; "Contact_ringtone" has an
    // empty branch.
    if (categoryName.equals("Ringtone")) {
      setSystemSound(targetFile.getAbsolutePath(), "Ringtone", selectedPath);
    } else if (categoryName.equals("Alarm")) {

      setSystemSound(targetFile.getAbsolutePath(), "Alarm", selectedPath);
    } else if (categoryName.equals("Notification")) {
      setSystemSound(targetFile.getAbsolutePath(), "Notification", selectedPath);
    }
    else if (categoryName.equals("Contact_ringtone")) {
    }
  }

  /**
   * The arguments are recorded before the permission check; when checkWriteSettingsPermission
   * shows its dialog and returns false, nothing else happens until retrySetSound runs.
   */
  public void setSystemSound(String filePath, String soundType, String fileName) {

    targetType=soundType;
    this.fileName=fileName;
    this.filePath=filePath;

    if (checkWriteSettingsPermission()) {

      File soundFile = new File(filePath);
      ContentValues values = new ContentValues();
      // The entry is flagged as usable as ringtone, notification and alarm whatever soundType is,
      // with the app name as its artist.
      values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
      values.put(MediaStore.MediaColumns.TITLE, fileName);
      values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
      values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
      values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
      values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
      values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
      values.put(MediaStore.Audio.Media.IS_ALARM, true);
      values.put(MediaStore.Audio.Media.IS_MUSIC, false);
      Uri contentUri = null;
      Uri newUri = null;
      try {
        contentUri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
        // Because the row with the same DATA path is deleted before inserting, saving the same
        // file again replaces the earlier media entry rather than adding a second one.
        context.getContentResolver().delete(contentUri,
          MediaStore.MediaColumns.DATA + "=?", new String[] { soundFile.getAbsolutePath() });
        newUri = context.getContentResolver().insert(contentUri, values);
        // A null Uri from insert ends the method with a failure toast.
        if (newUri == null) {
          Toast.makeText(context, "Can't set " + soundType + ", Please try again.", Toast.LENGTH_SHORT).show();
          return;
        } else if (soundType.equals("Ringtone")) {
          RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),
            RingtoneManager.TYPE_RINGTONE, newUri);
        } else if (soundType.equals("Alarm")) {
          RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM,
            newUri);
        } else if (soundType.equals("Notification")) {
          RingtoneManager.setActualDefaultRingtoneUri(context,
            RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
      } catch (Throwable e) {
      }
      Toast.makeText(context, "Set as " + soundType, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public int getCount() {
    // Reads the list passed to setSongs.
    return songs.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, boxed, rather than the SongItem.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Caches the two views on the row's tag so recycled rows skip findViewById; the custom font is
   * applied only when a row is first inflated.
   */
  static class ViewHolder {
    ImageView playPauseButton;
    TextView nameView;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.gridview_item_layout, null);
      FontHelper fontHelper = new FontHelper();
      fontHelper.applyCustomFont(convertView.findViewById(R.id.rl_parent_of_list_item), context);
      viewHolder = new ViewHolder();
      viewHolder.playPauseButton =
          (ImageView) convertView.findViewById(R.id.imageView_play_pause);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView_song_name);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // The playing row gets its icon under the overlay while the player runs, or a one-layer
    // LayerDrawable of the icon while paused; every other row gets the plain icon, so a recycled
    // view never keeps another row's overlay.
    if (position == playingPosition) {
      if (player.isPlaying()) {

        Drawable[] layers = new Drawable[2];
        layers[0] =
            context.getResources().getDrawable(
                songs.get(position).getImageResId());
        layers[1] = context.getResources().getDrawable(R.drawable.overlay_image);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        viewHolder.playPauseButton.setImageDrawable(layerDrawable);
      } else {

        Drawable[] pausedLayers = new Drawable[1];
        pausedLayers[0] =
            context.getResources().getDrawable(
                songs.get(position).getImageResId());
        LayerDrawable pausedLayerDrawable = new LayerDrawable(pausedLayers);
        viewHolder.playPauseButton.setImageDrawable(pausedLayerDrawable);
      }
    } else {
      viewHolder.playPauseButton.setImageDrawable(context.getResources().getDrawable(
          songs.get(position).getImageResId()));
    }

    final ViewHolder clickHolder = viewHolder;
    // The listener is set again on every bind, so the captured position matches the row currently
    // shown.
    viewHolder.playPauseButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Same row and playing pauses; same row and paused resumes and restarts updates; any other
        // row plays from the start; the overlay is set at once, and notifyDataSetChanged then
        // redraws every row from the player state.
        if (player.isPlaying() && playingPosition == position) {
          player.pause();
        } else if (!player.isPlaying() && playingPosition == position) {
          player.start();
          startProgressUpdates();
        } else {
          playSong(position, songs.get(position).getPath());
        }
        Drawable[] layers = new Drawable[2];
        layers[0] =
            context.getResources().getDrawable(songs.get(position).getImageResId());
        layers[1] = context.getResources().getDrawable(R.drawable.overlay_image);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        clickHolder.playPauseButton.setImageDrawable(layerDrawable);
        playingPosition = position;
        notifyDataSetChanged();
        ((MainActivity) activity).countClick();
        // Any tap ends loop mode that was started from the dialog.
        playOnLoop=false;
      }
    });

    viewHolder.playPauseButton.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        if (isSdCardMounted()) {
          showSetAsDialog(position, songs.get(position).getTitle());
        } else {
          Toast.makeText(context, "Please check your sdcard", Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the long press unconsumed, so the click handler can also run when
        // the finger lifts.
        return false;
      }
    });

    // The shown name is the text between the first "-" and ".mp3", e.g. "07-Morning.mp3" gives
    // "Morning"; with no "-", firstIndex is -1 and the text starts at 0.
    int firstIndex = songs.get(position).getTitle().indexOf("-");
    int lastIndex = songs.get(position).getTitle().indexOf(".mp3");

    viewHolder.nameView.setText(songs.get(position).getTitle().substring(firstIndex + 1, lastIndex));
    return convertView;
  }

  /**
   * Below API 23 this returns true. On API 23 and above without the write-settings grant, it shows
   * a non-cancelable dialog and returns false at once; Allow casts the context to MainActivity and
   * opens the system screen for this package with request code 102, while Deny only closes the
   * dialog.
   */
  public boolean checkWriteSettingsPermission() {
    boolean granted = true;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.System.canWrite(context)) {
        final Dialog settingsDialog = new Dialog(context);
        settingsDialog.setCancelable(false);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_system_settings);
        final TextView txtAllow = (TextView) settingsDialog.findViewById(R.id.txt_allow);
        final TextView txtDeny = (TextView) settingsDialog.findViewById(R.id.txt_deny);
        txtAllow.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
              intent.setData(Uri.parse("package:" + context.getPackageName()));
              ((MainActivity) context).startActivityForResult(intent, 102);
            } else {
              ActivityCompat.requestPermissions(((MainActivity) context),
                new String[] { Manifest.permission.WRITE_SETTINGS },
                102);
            }
            settingsDialog.dismiss();
          }
        });
        txtDeny.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            settingsDialog.dismiss();
          }
        });
        settingsDialog.show();
        granted = false;
      }
    }
    return granted;
  }
}
