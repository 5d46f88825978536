/*
 * Static helpers for the voice-effect screens. The two resource arrays and getDuration all use the
 * same effect position from 0 to 22, so an index must mean the same effect in each of them. Other
 * helpers build the recording's storage path, format durations and dates, supply the list layout
 * manager, and animate an image swap.
 */
package com.raldetix.voice.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.ImageView;

import com.raldetix.voice.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Util {

  /**
   * Shared, mutable length of the last recording; getDuration scales it per effect, so it must be
   * set before durations are requested.
   */
  public static long recordTime = 0;


    /*0-Normal
    * 1-Fat
    * 2-Echo
    * 3-Monster
    * 4-Chipmunk
    * 5-Helium
    * 6-Hexafluoride
    * 7-Alien
    * 8-Robot
    * 9-OldRadio
    * 10-Chorus
    * 11-Trembling
    * 12-Fast
    * 13-kid
    * 14-Smurf
    * 15-BeeEfect
    * 16-Bathroom
    * 17-DeathStar
    * 18-Backwards
    * 19-Underwater
    * 20-TelephoneLine
    * 21-SpaceStation
    * 22-Wolfman*/


  public static final int listItemImages[] = {

          R.drawable.normal,
          R.drawable.lazy,
          R.drawable.echo,
          R.drawable.monster,
          R.drawable.chipmunk,
          R.drawable.helium,
          R.drawable.hexafluoride,
          R.drawable.alien,
          R.drawable.robot,
          R.drawable.old_radio,
          R.drawable.chorus,
          R.drawable.trembling,
          R.drawable.fast,
          R.drawable.kid,
          R.drawable.smurf,
          R.drawable.bee,
          R.drawable.bathroom,
          R.drawable.death,
          R.drawable.backwards,
          R.drawable.underwater,
          R.drawable.telephone,
          R.drawable.space_station,
          R.drawable.wolf


  };


  /**
   * Card colours indexed by effect position. Like listItemImages, it has 23 entries, so any
   * position from 0 to 22 is valid in both arrays.
   */
  public static final int listItemColors[] = {
          R.color.card1,
          R.color.card2,
          R.color.card3,
          R.color.card4,
          R.color.card5,
          R.color.card6,
          R.color.card7,
          R.color.card8,
          R.color.card9,
          R.color.card10,
          R.color.card11,
          R.color.card12,
          R.color.card13,
          R.color.card14,
          R.color.card15,
          R.color.card16,
          R.color.card17,
          R.color.card18,
          R.color.card19,
          R.color.card20,
          R.color.card21,
          R.color.card22,
          R.color.card23

  };


  public static String getRecordedFileName() {
    // Appends the file name directly, which relies on getRecordedFileDir ending with a slash.
    return Util.getRecordedFileDir() + "record-voice.wav";
  }


  public static String getRecordedFileDir() {
    // Root of external storage plus a fixed app folder; the trailing slash lets callers append
    // file names as they are.
    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/native-note/voice/";
  }

  public static boolean isRecordFileExists() {
    return new File(getRecordedFileName()).exists();
  }

  public static LinearLayoutManager getLinearLayoutManager(Context context) {
    // Vertical and not reversed, using the custom manager so that predictive item animations are
    // turned off.
    return new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
  }

  public static int getColor(Context context, @ColorRes int colorRes) {
    return ContextCompat.getColor(context, colorRes);
  }

  public static void removeVoiceFile(String fileName) {

    Log.e("XXX", "FILE " + fileName);
    // The name is resolved inside the recordings folder; the boolean result of delete is ignored,
    // so a missing file fails silently.
    File fileToDelete = new File(getRecordedFileDir() + fileName);
    fileToDelete.delete();
  }

  /**
   * Minutes are padded to two digits, and the seconds are what is left after removing whole
   * minutes. For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so the result is
   * "02:05". Durations of 100 minutes or more print three digits for the minutes.
   */
  public static String getFormatedDuration(long miliseconds) {
    return String.format("%02d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(miliseconds),
        TimeUnit.MILLISECONDS.toSeconds(miliseconds) -
            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliseconds))
    );
  }


  public static String getDate(long dateInMillis, String pattern) {
    // A new formatter is built on each call, using the default locale and time zone, as does the
    // Calendar below.
    DateFormat formatter = new SimpleDateFormat(pattern);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(dateInMillis);
    return formatter.format(calendar.getTime());
  }



  /**
   * Flip effect: the view turns edge-on, the drawable is swapped while it is invisible, and then
   * it turns back into view.
   */
  public static void changeImageSrc(final ImageView imageView,final Drawable drawable){

    imageView.setRotationY(0f);
    imageView.animate().rotationY(90f).setListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        imageView.setImageDrawable(drawable);
        // 270° is also edge-on, so the jump from 90° is not visible, and the turn to 360° ends
        // facing front like 0°.
        imageView.setRotationY(270f);
        // Clearing the listener matters because the view's animator keeps it, and otherwise the
        // end of this second turn would swap the image again and loop.
        imageView.animate().rotationY(360f).setListener(null);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }


  /**
   * Expected output length for an effect position, scaled from recordTime with integer arithmetic.
   * For example, with recordTime 1000, Chipmunk gives 600, Robot gives 1111, Fast gives 500 and
   * DeathStar gives 1500. Echo adds 3 instead of scaling. Positions outside 0 to 22 match no
   * branch and return 0.
   */
  public static long getDuration(int position)
  {
    long duration=0;

    //0-Normal
    if(position==0)duration=Util.recordTime;
    //1-Fat
    if(position==1)duration=Util.recordTime*2;
    //2-Echo
    if(position==2)duration=Util.recordTime+3;
    //3-Monster
    if(position==3)duration=Util.recordTime*2;
    //4-Chipmunk
    if(position==4)duration=Util.recordTime*3/5;
    //5-Helium
    if(position==5)duration=Util.recordTime;
    //6-Hexafluoride
    if(position==6)duration=Util.recordTime;
    //7-Alien
    if(position==7)duration=Util.recordTime;
    //8-Robot
    if(position==8)duration=Util.recordTime*10/9;
    //9-OldRadio
    if(position==9)duration=Util.recordTime;
    //10-Chorus
    if(position==10)duration=Util.recordTime;
    //11-Trembling
    if(position==11)duration=Util.recordTime;
    //12-Fast
    if(position==12)duration=(Util.recordTime/2);
    //13-kid
    if(position==13)duration=Util.recordTime;
    //14-Smurf
    if(position==14)duration=Util.recordTime;
    //15-BeeEfect
    if(position==15)duration=Util.recordTime*5/9;
    //16-Bathroom
    if(position==16)duration=Util.recordTime;
    //17-DeathStar
    if(position==17)duration=Util.recordTime*3/2;
    //18-Backwards
    if(position==18)duration=Util.recordTime;
    //19-Underwater
    if(position==19)duration=Util.recordTime;
    //20-TelephoneLine
    if(position==20)duration=Util.recordTime;
    //21-SpaceStation
    if(position==21)duration=Util.recordTime;
    //22-Wolfman
    if(position==22)duration=Util.recordTime*2;


    return duration;

  }




}
