/*
 * Accepts a server only when its leaf certificate matches the bundled websocket.cer byte for byte;
 * the push module installs it on WebSocketClient.
 */
package vulture.module.push;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

final class PinnedTrustManager implements X509TrustManager {

  protected byte[] loadCertificate() {
    // The resource is resolved relative to this class's package and is read again on every server
    // check.
    InputStream is = getClass().getResourceAsStream("websocket.cer");
    byte[] cert = null;
    try {
      cert = new byte[is.available()];
      is.read(cert);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return cert;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
  }

  @Override
  public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
    if (x509Certificates != null && x509Certificates.length > 0) {
      // The DER encoding of the first certificate is compared. A null or empty chain, or any
      // mismatch, ends in CertificateException.
      byte[] raw = x509Certificates[0].getEncoded();

      if (Arrays.equals(loadCertificate(), raw)) {
        return;
      }
    }

    throw new CertificateException("verify server certificate failed.");
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }
}
