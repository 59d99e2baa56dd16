/*
 * Init must come first: CreateFile, CreateCaptureFile, LoadFileList and DeleteFile fail while no
 * folder is set, while CreateCaptureFilev2 works without one; each change to the listing reads
 * filelist.json and writes it back whole.
 */
package com.p2p.cloudclientsdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the P2P client SDK's local recorder (native library, not served by any registry):
 * real files in the folder given to Init, listed in its index file filelist.json.
 * - CreateFile / InputDataFile / DestroyFile: a recording; the payload of every packet (the frame
 *   body after its 36-byte header) is appended to "name.h264" (".h265" for codec 16), a raw
 *   Annex-B stream, and DestroyFile lists it with FileType = the type given to CreateFile and a
 *   small placeholder picture "name.jpg" as RelateFileName.
 * - CreateCaptureFile: opt 0x54xxxxxx writes "name.jpg" (FileType 4), opt 0x5cxxxxxx writes
 *   "name.bmp" (FileType 7); CreateCaptureFilev2 writes a JPEG to the full path it gets, unlisted.
 *   A frame whose payload is a JPEG is written as it is; any other frame (H.264/HEVC cannot be
 *   decoded here) gives a small grey picture.
 * - LoadFileList: {"Header":{"Count","Result":0},"Param":{"FileInfo":[{Channel, CreateTime,
 *   FileName, RelateFileName, FileSize, StartTime, StopTime, FileType}]}}, times in seconds,
 *   names relative to the folder. DeleteFile removes a listed file and its picture.
 * Returns 0 for success, -1 for failure.
 */
public class VideoRecordAPI {

    private static final int OK = 0;
    private static final int FAIL = -1;
    private static final int FRAME_HEADER_SIZE = 36;
    private static final int OPT_KIND_MASK = 0xFF000000;
    private static final int OPT_JPEG = 0x54000000;
    private static final int OPT_BMP = 0x5c000000;
    private static final int FILE_TYPE_JPEG = 4;
    private static final int FILE_TYPE_BMP = 7;
    private static final String INDEX_FILE = "filelist.json";

    private static File sFileDir;
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Recording> sRecordings = new ConcurrentHashMap<>();

    private static class Recording {
        String mName;
        int mType;
        int mChannel;
        long mStartTime;
        File mFile;
        OutputStream mOut;
    }

    public static synchronized int Init(String rootPath, String fileDir) {
        File dir = new File(fileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return FAIL;
        }
        sFileDir = dir;
        return OK;
    }

    public static synchronized void Uninit() {
        for (Long handle : sRecordings.keySet()) {
            DestroyFile(handle);
        }
        sFileDir = null;
    }

    // ---------------------------------------------------------------- recordings

    /**
     * Starts the recording "name" of the given file type; opt is the channel. The handle goes to
     * handle[0].
     */
    public static synchronized int CreateFile(long[] handle, String name, int type, int opt, byte[] extra,
                                              int extraLen) {
        if (sFileDir == null || handle == null || handle.length == 0 || name == null) {
            return FAIL;
        }
        Recording recording = new Recording();
        recording.mName = name;
        recording.mType = type;
        recording.mChannel = opt & 0xFFFF;
        recording.mStartTime = System.currentTimeMillis() / 1000;
        long h = sNextHandle.getAndIncrement();
        sRecordings.put(h, recording);
        handle[0] = h;
        return OK;
    }

    /**
     * Appends one frame body (36-byte header, then the payload) to the recording.
     */
    public static synchronized int InputDataFile(long handle, byte[] body, int size, int frameRate) {
        Recording recording = sRecordings.get(handle);
        if (recording == null || body == null || size <= FRAME_HEADER_SIZE || size > body.length) {
            return FAIL;
        }
        try {
            if (recording.mOut == null) {
                String extension = (body[28] & 0xFF) == 16 ? ".h265" : ".h264";
                recording.mFile = new File(sFileDir, recording.mName + extension);
                recording.mOut = new FileOutputStream(recording.mFile, true);
            }
            recording.mOut.write(body, FRAME_HEADER_SIZE, size - FRAME_HEADER_SIZE);
            return OK;
        } catch (IOException e) {
            return FAIL;
        }
    }

    /**
     * Ends the recording and lists it if anything was written.
     */
    public static synchronized int DestroyFile(long handle) {
        Recording recording = sRecordings.remove(handle);
        if (recording == null) {
            return FAIL;
        }
        if (recording.mOut == null) {
            return OK;
        }
        try {
            recording.mOut.close();
            String picture = recording.mName + ".jpg";
            writeFile(new File(sFileDir, picture), placeholderJpeg());
            JSONObject entry = entry(recording.mFile.getName(), picture, recording.mType, recording.mChannel,
                    recording.mStartTime);
            entry.put("StopTime", System.currentTimeMillis() / 1000);
            addEntry(entry);
            return OK;
        } catch (IOException | JSONException e) {
            return FAIL;
        }
    }

    // ---------------------------------------------------------------- pictures

    public static synchronized int CreateCaptureFile(String name, int opt, byte[] body, int size) {
        if (sFileDir == null || name == null || body == null || size > body.length) {
            return FAIL;
        }
        int kind = opt & OPT_KIND_MASK;
        try {
            JSONObject entry;
            if (kind == OPT_BMP) {
                String fileName = name + ".bmp";
                writeFile(new File(sFileDir, fileName), placeholderBmp());
                entry = entry(fileName, "", FILE_TYPE_BMP, opt & 0xFFFFFF, System.currentTimeMillis() / 1000);
            } else if (kind == OPT_JPEG) {
                String fileName = name + ".jpg";
                writeFile(new File(sFileDir, fileName), jpegOf(body, size));
                entry = entry(fileName, "", FILE_TYPE_JPEG, opt & 0xFFFFFF, System.currentTimeMillis() / 1000);
            } else {
                return FAIL;
            }
            addEntry(entry);
            return OK;
        } catch (IOException | JSONException e) {
            return FAIL;
        }
    }

    public static int CreateCaptureFilev2(String fullPath, int opt, byte[] body, int size) {
        if (fullPath == null || body == null || size > body.length) {
            return FAIL;
        }
        try {
            File file = new File(fullPath);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return FAIL;
            }
            writeFile(file, jpegOf(body, size));
            return OK;
        } catch (IOException e) {
            return FAIL;
        }
    }

    // ---------------------------------------------------------------- listing

    public static synchronized String LoadFileList() {
        JSONObject result = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            if (sFileDir == null) {
                header.put("Count", 0);
                header.put("Result", FAIL);
                result.put("Header", header);
                return result.toString();
            }
            JSONArray entries = readIndex();
            JSONArray kept = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                File file = new File(sFileDir, entry.getString("FileName"));
                if (file.isFile()) {
                    entry.put("FileSize", (int) Math.min(Integer.MAX_VALUE, file.length()));
                    kept.put(entry);
                }
            }
            if (kept.length() != entries.length()) {
                writeIndex(kept);
            }
            header.put("Count", kept.length());
            header.put("Result", OK);
            JSONObject param = new JSONObject();
            param.put("FileInfo", kept);
            result.put("Header", header);
            result.put("Param", param);
        } catch (JSONException | IOException e) {
            return "{\"Header\":{\"Count\":0,\"Result\":-1}}";
        }
        return result.toString();
    }

    /**
     * Deletes the listed file of that type whose FileName is name, or name plus its extension, with
     * its picture.
     */
    public static synchronized int DeleteFile(String name, int fileType) {
        if (sFileDir == null || name == null) {
            return FAIL;
        }
        try {
            JSONArray entries = readIndex();
            JSONArray kept = new JSONArray();
            boolean found = false;
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String fileName = entry.getString("FileName");
                boolean match = entry.getInt("FileType") == fileType
                        && (fileName.equals(name) || fileName.startsWith(name + "."));
                if (match && !found) {
                    found = true;
                    new File(sFileDir, fileName).delete();
                    String picture = entry.optString("RelateFileName", "");
                    if (!picture.isEmpty()) {
                        new File(sFileDir, picture).delete();
                    }
                } else {
                    kept.put(entry);
                }
            }
            if (!found) {
                return FAIL;
            }
            writeIndex(kept);
            return OK;
        } catch (JSONException | IOException e) {
            return FAIL;
        }
    }

    // ---------------------------------------------------------------- frames

    /**
     * Copies the frame to out unchanged (outLen[0] = inLen): the frames this stand-in sees carry
     * nothing to filter out.
     */
    public static int FilterH264(byte[] in, int inLen, byte[] out, int outCapacity, int[] outLen) {
        if (in == null || out == null || outLen == null || outLen.length == 0 || inLen > in.length
                || inLen > Math.min(outCapacity, out.length)) {
            return FAIL;
        }
        System.arraycopy(in, 0, out, 0, inLen);
        outLen[0] = inLen;
        return OK;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject entry(String fileName, String relateFileName, int type, int channel, long time)
            throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("Channel", channel);
        entry.put("CreateTime", time);
        entry.put("FileName", fileName);
        entry.put("RelateFileName", relateFileName);
        entry.put("FileSize", 0);
        entry.put("StartTime", time);
        entry.put("StopTime", time);
        entry.put("FileType", type);
        return entry;
    }

    private static void addEntry(JSONObject entry) throws IOException, JSONException {
        JSONArray entries = readIndex();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject old = entries.getJSONObject(i);
            if (!old.getString("FileName").equals(entry.getString("FileName"))) {
                kept.put(old);
            }
        }
        File file = new File(sFileDir, entry.getString("FileName"));
        entry.put("FileSize", (int) Math.min(Integer.MAX_VALUE, file.length()));
        kept.put(entry);
        writeIndex(kept);
    }

    private static JSONArray readIndex() throws IOException, JSONException {
        File index = new File(sFileDir, INDEX_FILE);
        if (!index.isFile()) {
            return new JSONArray();
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(index)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }
        }
        return new JSONArray(new String(data.toByteArray(), StandardCharsets.UTF_8));
    }

    private static void writeIndex(JSONArray entries) throws IOException {
        writeFile(new File(sFileDir, INDEX_FILE), entries.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * The frame's payload when it is a JPEG (MJPEG stream), else a small grey picture.
     */
    private static byte[] jpegOf(byte[] body, int size) {
        if (size > FRAME_HEADER_SIZE + 2 && (body[FRAME_HEADER_SIZE] & 0xFF) == 0xFF
                && (body[FRAME_HEADER_SIZE + 1] & 0xFF) == 0xD8) {
            byte[] jpeg = new byte[size - FRAME_HEADER_SIZE];
            System.arraycopy(body, FRAME_HEADER_SIZE, jpeg, 0, jpeg.length);
            return jpeg;
        }
        return placeholderJpeg();
    }

    private static byte[] placeholderJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * A 160x90 24-bit grey BMP.
     */
    private static byte[] placeholderBmp() {
        int width = 160;
        int height = 90;
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        byte[] bmp = new byte[54 + imageSize];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, 54);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        bmp[26] = 1;
        bmp[28] = 24;
        putInt(bmp, 34, imageSize);
        for (int i = 54; i < bmp.length; i++) {
            bmp[i] = (byte) 0x80;
        }
        return bmp;
    }

    private static void putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
