package net.jalvovia;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;

/**
 * Uploads local files in one multipart POST (one "file" part each) and returns the server's
 * response, on the caller's thread.
 */
public class FileUploader {

    public static HttpResponse upload(URI uri, List<String> filePaths) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (String path : filePaths) {
            builder.addBinaryBody("file", new File(path));
        }
        HttpPost post = new HttpPost(uri);
        post.setEntity(builder.build());
        CloseableHttpClient client = HttpClients.createDefault();
        return client.execute(post);
    }
}
