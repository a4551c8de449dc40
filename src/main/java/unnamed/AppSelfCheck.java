/*
 * Reads the app's own package record from PackageManager, always by its own package name, so a
 * NameNotFoundException passes to the caller. The signatures helper is shared: getCertificates
 * hashes its certificates, and isGenuine parses them as X.509 and checks each subject.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

/** What the app knows of its own install: its build number, its signing certificates, whether it is a release build, whether it may install packages. */
public final class AppSelfCheck {
    public static Long getBuildNumber(Context context) throws PackageManager.NameNotFoundException {
        // The long version code joins the major and minor version codes into one number.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
    }

    /** The SHA-256 of each signing certificate, in hex. */
    public static List<String> getCertificates(Context context) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        List<String> hashes = new ArrayList<>();
        for (Signature signature : signatures(context)) {
            // Each certificate's encoded bytes become a 32-byte digest; HashFunction(2) turns each
            // byte into text, and the results are joined with no separator, prefix or suffix.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            hashes.add(ArraysKt.joinToString(hash, "", "", "", -1, "", new HashFunction(2)));
        }
        return hashes;
    }

    /** A release build: not debuggable, signed, and by no debug certificate. */
    public static Boolean isGenuine(Context context) throws PackageManager.NameNotFoundException {
        // The debuggable flag is checked first, so a debug build fails before any certificate is
        // read.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) return false;
        Signature[] signatures = signatures(context);
        // Having no signers, as when signingInfo is missing, counts as not genuine.
        if (signatures.length == 0) return false;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Signature signature : signatures) {
                X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                // Matches the subject that the default Android debug keystore gives its
                // certificate; a single such signer fails the whole check.
                if (cert.getSubjectX500Principal().getName().contains("CN=Android Debug")) return false;
            }
        } catch (Exception e) {
            // Any failure to build the factory or parse a certificate returns false instead of
            // being thrown.
            return false;
        }
        return true;
    }

    public static Boolean canInstallPackages(Context context) {
        return context.getPackageManager().canRequestPackageInstalls();
    }

    static Signature[] signatures(Context context) throws PackageManager.NameNotFoundException {
        // GET_SIGNING_CERTIFICATES is the flag that fills signingInfo; without it the field is not
        // set.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        // A missing signingInfo or a null signer array both turn into an empty array, so the
        // callers loop zero times and never meet null.
        if (info.signingInfo == null) return new Signature[0];
        Signature[] signatures = info.signingInfo.getApkContentsSigners();
        return signatures == null ? new Signature[0] : signatures;
    }
}
