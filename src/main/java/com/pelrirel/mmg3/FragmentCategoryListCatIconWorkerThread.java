/*
 * Loads one category icon on a background thread and hands it to FragmentCategoryList through the
 * fragment's handler. After an optional delay, three reserved ids are served from bundled
 * drawables. Any other id is read from a cat_<id>.png cache under AppConfig.ROOT_DIR_CAT. If that
 * file is absent, the icon URL is requested from FragmentCategoryListWebCallCatIconCreate, and the
 * image is downloaded, cached and shown. End sets a stop flag that run checks between steps, so a
 * cancelled thread quits at its next check rather than at once.
 */
package com.pelrirel.mmg3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentCategoryListCatIconWorkerThread extends Thread  {

   private boolean LOGGING = false;
   private String logKey = "App";
   private String id = null;
   private View iv = null;
   private int pos = -1;

   private FragmentCategoryList cApp = null;

   private volatile boolean running = false;
   /**
    * Set by End and polled by run; it does not interrupt a sleep, a SOAP call or a download
    * already in progress.
    */
   private volatile boolean stop = false;
   /**
    * Milliseconds to sleep before loading; -1, as the shorter constructor sets it, means no wait.
    */
   private int delay = -1;
   
   /**
    * Passed unchanged to every RefreshDrawableState call.
    */
   private String key = "";

   
   public FragmentCategoryListCatIconWorkerThread(String Id, View V, int Pos, FragmentCategoryList app, String ky) {
      LOGGING = AppConfig.LOGGING;

      cApp = app;

      id = Id;
      iv = V;
      pos = Pos;

      // The view is hidden on the constructing thread; only the posted RefreshDrawableState call
      // hands it a bitmap afterwards.
      iv.setVisibility(View.INVISIBLE);
      delay = -1;
      stop = false;
      running = false;
      
      key = ky;
      // The cache folder is created at construction, before run can write into it.
      PrepSD();
   }
   
   public FragmentCategoryListCatIconWorkerThread(String Id, View V, int Pos, FragmentCategoryList app, String ky, int dly) {
      LOGGING = AppConfig.LOGGING;
      
      cApp = app;
      
      id = Id;
      iv = V;
      pos = Pos;
      
      iv.setVisibility(View.INVISIBLE);
      delay = dly;
      stop = false;
      running = false;
      
      key = ky;
      PrepSD();
   }

   private void Log(String s) {
      if(LOGGING) {
         Log.i(logKey, s);
      }
   }

   private void LogError(Exception e) {
      if(LOGGING) {
         e.printStackTrace();
      }
   }
   
   /**
    * mkdirs returns false when the folder already exists or cannot be made, and the result is
    * ignored.
    */
   private void PrepSD() {
      String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT);
      File f = new File(path);
      f.mkdirs();      
   }

   /**
    * Only requests a stop. The thread keeps going until its next stop check, and IsRunning stays
    * true until then.
    */
   public synchronized void End() {
      stop = true;
   }
   
   public synchronized boolean IsRunning() {
      return running;
   }

   public void run() {
      running = true;
      try {
         if(iv != null) {
            Log("Icon Position: " + pos + ", Icon Id: " + id);
            
            if(delay != -1) {
               // An interrupt during the sleep is swallowed, and loading continues.
               try { Thread.sleep(delay); } catch(Exception e) {};
            }
            
            if(pos != -1) {
               if(!id.equals("-1")) {
     
                  // Check if already on SD card - if so load it from there
                  String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT);
                  path = path + File.separator + "cat_" + id + ".png";

                  // Each stop check clears running before returning, because these early returns
                  // skip the assignment at the end of run.
                  if(stop) { running = false; return; }

                  // Ids "-6", "-10" and "-11" map to the bundled drawables fav, btnz and down.
                  // These are never cached and are posted even while the adapter is scrolling.
                  if(id != null && id.equals("-6")) {
                     final Bitmap bmp = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.fav);
                     
                     if(stop) { running = false; return; }
                     
                     cApp.GetHandler().post
                     (
                       new Runnable() {
                          public void run() {
                             cApp.RefreshDrawableState(iv, bmp, key);
                          }
                       }
                     );
                  }
                  else if(id != null && id.equals("-10")) {
                     final Bitmap bmp = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.btnz);

                     if(stop) { running = false; return; }
                     
                     cApp.GetHandler().post
                     (
                        new Runnable() {
                           public void run() {
                              cApp.RefreshDrawableState(iv, bmp, key);
                           }
                        }
                     );
                  }
                  else if(id != null && id.equals("-11")) {
                     final Bitmap bmp = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.down);

                     if(stop) { running = false; return; }
                     
                     cApp.GetHandler().post
                     (
                        new Runnable() {
                           public void run() {
                             cApp.RefreshDrawableState(iv, bmp, key);
                          }
                       }
                     );
                  }
                  else {                  
                     if(stop) { running = false; return; }
                     
                     // A cached file is read and shown only when the adapter is not scrolling;
                     // otherwise nothing is posted.
                     if(MmgSd.CheckFileExists(path)) {
                        if(cApp.GetIconicAdapterIsScrolling() == false) {
                           byte[] b = MmgSd.ReadFileData(path);
                           final Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                           
                           if(stop) { running = false; return; }
                           
                           cApp.GetHandler().post
                           (
                              new Runnable() {
                                 public void run() {
                                    cApp.RefreshDrawableState(iv, bmp, key);
                                 }
                              }
                           );
                        }
                     }
                     else {
                        String catId = "" + id;
                        
                        // One SOAP call is made per uncached icon. A null or "-1" reply means
                        // nothing is fetched, and the view stays as the constructor left it.
                        String source = FragmentCategoryListWebCallCatIconCreate.GetCatIconUrl(catId);
                        
                        if(stop) { running = false; return; }
                        
                        if(source != null && !source.equals("-1")) {
                           Log("Found icon url: " + source + " for cat id: " + id + ".");
                           
                           final Bitmap bmp = GetBitmapFromURL(source);

                           if(stop) { running = false; return; }
                           
                           ByteArrayOutputStream stream = new ByteArrayOutputStream();
                           // The quality value is ignored for PNG, so the cache holds a
                           // re-encoding of the decoded bitmap rather than the downloaded bytes.
                           boolean res = bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                           stream.flush();
                           stream.close();
                           
                           Log("Results: " + res);

                           byte[] b = stream.toByteArray();
                           // The file is written before the next stop check, so a thread stopped
                           // right after this still leaves the icon cached for a later load.
                           MmgSd.WriteFileData(path, b);

                           if(stop) { running = false; return; }
                           
                           // While scrolling, the fresh download is cached but not shown.
                           if(cApp.GetIconicAdapterIsScrolling() == false) {
                              cApp.GetHandler().post
                              (
                                new Runnable() {
                                    public void run() {
                                       cApp.RefreshDrawableState(iv, bmp, key);
                                    }
                                }
                              );
                           }
                        }
                     }
                  }                  
               }
            }
         }
      }
      catch(Exception e) {
         // Exceptions end the run and are printed only when LOGGING is on; running is cleared
         // below.
         LogError(e);
      }

      running = false;
   }

   /**
    * Returns null on any exception or on data BitmapFactory cannot decode. Once a connection is
    * opened, it is disconnected in finally.
    */
   public Bitmap GetBitmapFromURL(String src) {
      Bitmap bitmap = null;
      HttpURLConnection connection = null;
      try {
          URL url = new URL(src);
          connection = (HttpURLConnection) url.openConnection();
          connection.setDoInput(true);
          connection.connect();
          InputStream input = connection.getInputStream();
          bitmap = BitmapFactory.decodeStream(input);
      }
      catch(Exception e) {
         LogError(e);
      }
      finally {
         if(connection != null) {
            connection.disconnect();
         }
      }

      return bitmap;
  }

}
