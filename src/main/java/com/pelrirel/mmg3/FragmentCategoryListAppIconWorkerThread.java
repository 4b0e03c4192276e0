/*
 * Loads one app icon on a background thread for FragmentCategoryList. run first looks for
 * app_<id>.png under AppConfig.ROOT_DIR_APP. On a miss it downloads the icon, re-encodes it as PNG
 * and writes it to that path. Either way the bitmap reaches the view only through a Runnable
 * posted to the fragment's handler, and only while the fragment reports that its adapter is not
 * scrolling.
 */
package com.pelrirel.mmg3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentCategoryListAppIconWorkerThread extends Thread  {

   private String logKey = "App";
   private boolean LOGGING = false;
   private String id = null;
   private ImageView iv = null;
   private int pos = -1;

   private FragmentCategoryList cApp = null;

   /**
    * Volatile so that IsRunning on another thread sees it. It is true only while run executes, so
    * it is also false before start().
    */
   private volatile boolean running = false;

   public FragmentCategoryListAppIconWorkerThread(String Id, ImageView V, int Pos, FragmentCategoryList app) {
      LOGGING = AppConfig.LOGGING;

      cApp = app;

      id = Id;
      iv = V;
      pos = Pos;

      // The view is hidden on the constructing thread; this class only hands it an image through
      // the posted RefreshDrawableState call.
      iv.setVisibility(ImageView.INVISIBLE);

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

   public synchronized boolean IsRunning() {
      return running;
   }

   public void run() {
      running = true;
      try {
         // No view, a pos of -1 or an id of "-1" means nothing is loaded.
         if(iv != null && pos != -1) {
            if(!id.equals("-1")) {
               // Check if already on SD card - if so load it from there
               String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_APP);
               path = path + File.separator + "app_" + id + ".png";

               if(MmgSd.CheckFileExists(path)) {
                  if(cApp.GetIconicAdapterIsScrolling() == false) {
                     byte[] b = MmgSd.ReadFileData(path);
                     final Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                     cApp.GetHandler().post
                     (
                       new Runnable() {
                          public void run() {
                             cApp.RefreshDrawableState(iv, bmp, "");
                          }
                       }
                     );
                  }
               }
               else {
                  // The file name is the id plus ".png"; for example, id 42 fetches 42.png.
                  final Bitmap bmp = GetBitmapFromURL("http://games.example:83/app_icons/" + id + ".png");

                  ByteArrayOutputStream stream = new ByteArrayOutputStream();
                  // The quality value 100 is ignored for PNG, and the cache gets a re-encoding of
                  // the decoded bitmap rather than the downloaded bytes.
                  boolean res = bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                  stream.flush();
                  stream.close();

                  Log("Results: " + res);

                  byte[] b = stream.toByteArray();
                  MmgSd.WriteFileData(path, b);

                  // The download is cached even while scrolling; only the display is skipped.
                  if(cApp.GetIconicAdapterIsScrolling() == false) {
                     cApp.GetHandler().post
                     (
                       new Runnable() {
                          public void run() {
                             cApp.RefreshDrawableState(iv, bmp, "");
                          }
                       }
                     );
                  }

               }
            }
         }
      }
      catch(Exception e) {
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
