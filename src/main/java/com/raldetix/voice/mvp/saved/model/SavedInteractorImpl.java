/*
 * Reads and deletes saved recordings in the default Realm. loadItems passes no data and only
 * signals completion after a delay, so callers read the items themselves with getSavedItemList and
 * remove one with removeEffectedRecord.
 */
package com.raldetix.voice.mvp.saved.model;

import android.os.Handler;

import com.raldetix.voice.model.SavedItem;

import io.realm.Realm;

import java.util.List;

public class SavedInteractorImpl implements SavedInteractor {

  @Override
  public void loadItems(final SavedLoaderListener listener) {

    // The Handler binds to the calling thread's Looper, so onFinished runs on that thread about
    // 2000 ms later.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

        listener.onFinished();
      }
    }, 2000);
  }

  public List<SavedItem> getSavedItemList() {
    Realm realm = Realm.getDefaultInstance();
    // copyFromRealm detaches the results, which keeps the list usable after the Realm is closed on
    // the next line.
    List<SavedItem> result = realm.copyFromRealm(realm.where(SavedItem.class).findAll());
    realm.close();
    return result;
  }

  public static void removeEffectedRecord(final String fileName) {
    Realm realm = Realm.getDefaultInstance();

    try {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm bgRealm) {
          // Only the first record with this file name is deleted, and no match leaves the store
          // unchanged; any exception is printed and swallowed.
          SavedItem result = bgRealm.where(SavedItem.class).equalTo("fileName", fileName).findFirst();
          if (result != null) {
            result.deleteFromRealm();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (realm != null) {
        realm.close();
      }
    }
  }
}
