package com.lorlalia.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small HTTP client: open a URL, stream multipart file parts (boundary taken from the
 * content type), finish the body and read the reply as text.
 */
public class HttpClient {

    private String contentType;
    private String method = "GET";
    private HttpURLConnection connection;
    private OutputStream output;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMethod(String method) {
        this.method = method.toUpperCase();
    }

    public void open(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(8192);
        }
    }

    private String boundary() {
        int i = contentType == null ? -1 : contentType.indexOf("boundary=");
        return i < 0 ? "" : contentType.substring(i + "boundary=".length());
    }

    private OutputStream output() throws IOException {
        if (output == null) {
            output = connection.getOutputStream();
        }
        return output;
    }

    public void sendMultipartFile(String name, File file) throws IOException {
        OutputStream out = output();
        String head = "--" + boundary() + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        out.write("\r\n".getBytes("UTF-8"));
    }

    public void sendMultipartFinish() throws IOException {
        OutputStream out = output();
        out.write(("--" + boundary() + "--\r\n").getBytes("UTF-8"));
        out.flush();
    }

    public String readAsString() throws IOException {
        if (output != null) {
            output.close();
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
