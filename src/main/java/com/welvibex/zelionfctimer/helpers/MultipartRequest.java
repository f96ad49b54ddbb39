package com.welvibex.zelionfctimer.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * POSTs form fields and files as multipart/form-data; execute returns the response lines.
 */
public class MultipartRequest {
    private static final String LINE = "\r\n";
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection connection;
    private OutputStream out;
    private PrintWriter writer;

    public MultipartRequest(String url, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(HttpHelper.serverAddress(url)).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    private PrintWriter writer() throws IOException {
        if (writer == null) {
            out = connection.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
        }
        return writer;
    }

    public void addFormField(String name, String value) throws IOException {
        writer().append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE).append(LINE)
                .append(value).append(LINE).flush();
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        writer().append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE)
                .append("Content-Type: application/octet-stream").append(LINE).append(LINE).flush();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        }
        out.flush();
        writer.append(LINE).flush();
    }

    public List<String> execute() throws IOException {
        writer().append("--").append(boundary).append("--").append(LINE).close();
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK)
            throw new IOException("Server returned status " + status);
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        for (String line; (line = reader.readLine()) != null; )
            lines.add(line);
        reader.close();
        connection.disconnect();
        return lines;
    }
}
