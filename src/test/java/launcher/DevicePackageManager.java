package launcher;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The device's package manager reading an APK's signature: Robolectric's platform cannot verify
 * one, so the JVM's own JAR verifier checks the APK's v1 signature. An unsigned APK, or one whose
 * entries are not all signed by the same certificate, has no signatures.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0)
            info.signatures = signatures(new File(path));
        return info;
    }

    static Signature[] signatures(File apk) {
        try (JarFile jar = new JarFile(apk, true)) {
            Certificate signer = null;
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
                    continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // a signature is checked as its entry is read to the end
                    }
                }
                Certificate[] certificates = entry.getCertificates();
                if (certificates == null || (signer != null && !signer.equals(certificates[0])))
                    return null;
                signer = certificates[0];
            }
            return signer == null ? null : new Signature[]{new Signature(signer.getEncoded())};
        } catch (Exception e) {
            return null;
        }
    }
}
