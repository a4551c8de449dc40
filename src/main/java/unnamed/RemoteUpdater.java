/*
 * Keeps local copies of remotely hosted files in the app's files/remote directory, checked against
 * a signed manifest. fetchBytes downloads raw bytes. fetchManifest and syncFiles accept
 * manifest.json only when verifySignature confirms manifest.sig against the embedded EC public
 * key. syncFiles accepts a fetched file only if its SHA-256 matches the manifest entry, and it
 * stores the manifest last. readCachedFile uses that stored manifest to check a file before
 * returning its text. checkForUpdates throttles through lastCheckMillis and queues work on one
 * background thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class RemoteUpdater {
   /**
    * This field is shared by checkForUpdates and syncFiles, and volatile makes each write visible
    * to other threads.
    */
   public static volatile long lastCheckMillis;
   public static final RemoteUpdater INSTANCE = new RemoteUpdater();
   /**
    * Having a single thread means queued update tasks run one after another in submission order.
    */
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();

   /**
    * Streams the file into a ".part" sibling and hashes it on the way. dest is replaced only when
    * the full SHA-256 matches expectedSha256. Checked exceptions escape unchanged through
    * sneakyThrow.
    */
   public static void downloadFile(String path, File dest, String expectedSha256, DownloadProgress onProgress) throws IOException, NoSuchAlgorithmException {
      try {
         URLConnection connection = new URL("https://downloads.example/".concat(path)).openConnection();
         HttpURLConnection http = (HttpURLConnection) connection;
         http.setConnectTimeout(15000);
         http.setReadTimeout(30000);
         http.setRequestProperty("User-Agent", "Lafz");
         if (http.getResponseCode() != 200) {
            throw new RuntimeException(path + ": " + http.getResponseCode());
         }
         // getContentLengthLong returns -1 when the length is unknown; in that case percent stays
         // 0 and update(0) is sent once.
         long total = http.getContentLengthLong();
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         File partFile = new File(dest.getPath().concat(".part"));
         InputStream input = http.getInputStream();
         try {
            FileOutputStream output = new FileOutputStream(partFile);
            try {
               byte[] buffer = new byte[262144];
               int lastPercent = -1;
               long written = 0L;
               while (true) {
                  int read = input.read(buffer);
                  if (read < 0) {
                     break;
                  }
                  int percent = 0;
                  output.write(buffer, 0, read);
                  digest.update(buffer, 0, read);
                  written += (long) read;
                  if (total > 0L) {
                     // For example, 262144 bytes written of 1000000 gives 100 * 262144 / 1000000 =
                     // 26. Multiplying first, in long arithmetic, keeps the precision.
                     percent = (int) (100L * written / total);
                  }
                  // Progress is reported only when the whole percent changes, not once per buffer.
                  if (percent != lastPercent) {
                     onProgress.update(percent);
                     lastPercent = percent;
                  }
               }
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  CloseableKt.closeFinally(output, e);
               }
            }
            output.close();
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               CloseableKt.closeFinally(input, e);
            }
         }
         input.close();
         byte[] hash = digest.digest();
         // The digest is joined through HashFunction(3) and must equal expectedSha256 exactly, so
         // letter case matters too.
         if (!ArraysKt.joinToString(hash, "", "", "", -1, "", new HashFunction(3)).equals(expectedSha256)) {
            partFile.delete();
            throw new SecurityException(path.concat(" did not match the signed manifest"));
         }
         // dest is deleted first because File.renameTo may not replace an existing file. If the
         // rename still fails, the download fails.
         dest.delete();
         if (partFile.renameTo(dest)) {
            return;
         }
         throw new IllegalStateException("could not save ".concat(path));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The timestamp query parameter and setUseCaches(false) make every call fetch fresh bytes
    * instead of a cached copy.
    */
   public static byte[] fetchBytes(String path) throws IOException {
      URLConnection connection = new URL("https://downloads.example/" + path + "?t=" + System.currentTimeMillis())
              .openConnection();
      HttpURLConnection http = (HttpURLConnection) connection;
      http.setConnectTimeout(10000);
      http.setReadTimeout(20000);
      http.setUseCaches(false);
      http.setRequestProperty("User-Agent", "Lafz");
      if (http.getResponseCode() != 200) {
         throw new RuntimeException(path + ": " + http.getResponseCode());
      }
      InputStream input = http.getInputStream();
      byte[] bytes;
      try {
         bytes = ByteStreamsKt.readBytes(input);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(input, e);
         }
      }
      input.close();
      return bytes;
   }

   /**
    * Returns at once if the last check started or finished less than 60000 ms ago. The timestamp
    * is stored before queuing, so repeated calls within the minute are skipped.
    */
   public static void checkForUpdates(Activity activity) {
      long now = System.currentTimeMillis();
      if (now - lastCheckMillis < 60000L) {
         return;
      }
      lastCheckMillis = now;
      Context appContext = activity.getApplicationContext();
      // The application context is handed to the background task instead of the activity.
      executor.execute(new UpdateTask(appContext, 2));
   }

   public static String sha256Hex(byte[] data) throws IOException, NoSuchAlgorithmException {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
      return ArraysKt.joinToString(hash, "", "", "", -1, "", new HashFunction(2));
   }

   /**
    * Throws SecurityException when the signature fails, so unverified JSON is never parsed.
    */
   public static JSONObject fetchManifest() throws IOException, JSONException {
      byte[] manifest = fetchBytes("manifest.json");
      if (!verifySignature(manifest, fetchBytes("manifest.sig"))) {
         throw new SecurityException("The update server's files are not signed by Lafz");
      }
      return new JSONObject(new String(manifest, StandardCharsets.UTF_8));
   }

   /**
    * Returns null on any failure: a missing or unparsable manifest, a file absent from it,
    * min_build above the installed build, or a hash mismatch.
    */
   public static String readCachedFile(Context context, String path) {
      try {
         File dir = new File(context.getFilesDir(), "remote");
         dir.mkdirs();
         JSONObject manifest = new JSONObject(FilesKt.readText(new File(dir, "manifest.json"), StandardCharsets.UTF_8));
         if (manifest.optLong("min_build") <= AppSelfCheck.getBuildNumber(context)) {
            String expected = manifest.getJSONObject("files").getJSONObject(path).getString("sha256");
            byte[] bytes = FilesKt.readBytes(new File(dir, path));
            if (sha256Hex(bytes).equals(expected)) {
               return new String(bytes, StandardCharsets.UTF_8);
            }
         }
      } catch (Throwable e) {
      }

      return null;
   }

   /**
    * Returns false on any exception, including bad Base64, a bad key or a malformed signature, so
    * callers see only pass or fail.
    */
   public static boolean verifySignature(byte[] manifest, byte[] signature) {
      try {
         PublicKey key = KeyFactory.getInstance("EC")
                 .generatePublic(new X509EncodedKeySpec(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE9+oHN8RJ+93D8XhT3OAVIsnuKGuImFgLAX1lHTi6pre4jVNBvkZaLpf/6El1zPa4Avj8r4StYzTQPJpLloh8zg==",
                         0)));
         Signature verifier = Signature.getInstance("SHA256withECDSA");
         verifier.initVerify(key);
         verifier.update(manifest);
         // Trimming allows surrounding whitespace, such as a trailing newline, in the signature
         // file.
         return verifier.verify(Base64.decode(StringsKt.trim(new String(signature, StandardCharsets.UTF_8)).toString(), 0));
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * synchronized keeps two syncs on this instance from interleaving file writes.
    */
   public final synchronized void syncFiles(Context context, SyncProgressListener listener) {
      try {
         byte[] manifestBytes = fetchBytes("manifest.json");
         if (!verifySignature(manifestBytes, fetchBytes("manifest.sig"))) {
            throw new SecurityException("The update server's files are not signed by Lafz");
         }
         JSONObject manifest = new JSONObject(new String(manifestBytes, StandardCharsets.UTF_8));
         File dir = new File(context.getFilesDir(), "remote");
         dir.mkdirs();
         // A missing or unreadable local manifest counts as version 0, so any remote version is
         // accepted.
         long localVersion = 0L;
         try {
            localVersion = new JSONObject(FilesKt.readText(new File(dir, "manifest.json"), StandardCharsets.UTF_8)).optLong("version");
         } catch (Throwable e) {
         }
         // A remote version lower than the stored one is ignored, while an equal version still
         // rechecks every file.
         if (manifest.optLong("version") < localVersion) {
            return;
         }
         // A manifest that needs a newer build than the installed one leaves everything unchanged.
         if (manifest.optLong("min_build") > AppSelfCheck.getBuildNumber(context)) {
            return;
         }
         JSONObject files = manifest.getJSONObject("files");
         Iterator<String> keys = files.keys();
         Sequence keySequence = SequencesKt.asSequence(keys);
         HashFunction pathFilter = new HashFunction(4);
         List paths = SequencesKt.toList(SequencesKt.map(keySequence, pathFilter));
         int index = 0;
         for (Object item : paths) {
            int nextIndex = index + 1;
            // The counter is an int, so this guards against it wrapping negative.
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }
            String path = (String) item;
            // The listener gets the 0-based index, the total and the path before each file is
            // checked.
            if (listener != null) {
               Integer current = index;
               Integer total = paths.size();
               listener.onProgress(current, total, path);
            }
            String expected = files.getJSONObject(path).getString("sha256");
            File target = new File(dir, path);
            // Downloads only when the local file is absent or its hash differs from the manifest.
            if (!target.exists() || !sha256Hex(FilesKt.readBytes(target)).equals(expected)) {
               byte[] bytes = fetchBytes(path);
               if (!sha256Hex(bytes).equals(expected)) {
                  throw new SecurityException(path + " does not match the signed manifest");
               }
               File parent = target.getParentFile();
               if (parent != null) {
                  parent.mkdirs();
               }
               // The bytes are first written to a ".tmp" sibling and then renamed over the target.
               File temp = new File(target.getPath() + ".tmp");
               FileOutputStream output = new FileOutputStream(temp);
               try {
                  output.write(bytes);
               } catch (Throwable e) {
                  try {
                     throw e;
                  } finally {
                     CloseableKt.closeFinally(output, e);
                  }
               }
               output.close();
               temp.renameTo(target);
               Log.i("LafzRemote", "updated " + path);
            }
            index = nextIndex;
         }
         // A final call with index equal to total and an empty path marks completion.
         if (listener != null) {
            listener.onProgress(paths.size(), paths.size(), "");
         }
         // The manifest is stored only after the loop, so a failure partway keeps the previous
         // manifest on disk.
         File tempManifest = new File(dir, "manifest.json.tmp");
         FileOutputStream output = new FileOutputStream(tempManifest);
         try {
            output.write(manifestBytes);
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               CloseableKt.closeFinally(output, e);
            }
         }
         output.close();
         tempManifest.renameTo(new File(dir, "manifest.json"));
         // Resetting the timestamp also delays the next checkForUpdates by a minute.
         lastCheckMillis = System.currentTimeMillis();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Rethrows any Throwable unchanged, without wrapping. Because of the RuntimeException return
    * type, callers can write "throw sneakyThrow(...)".
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
