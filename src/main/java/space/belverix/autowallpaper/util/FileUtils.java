/*
 * Static file helpers that log each outcome under the tag FileUtils. createFile and createDir
 * report their result as FLAG_SUCCESS, FLAG_EXISTS or FLAG_FAILED instead of throwing. saveFile
 * copies a stream into a file and returns a boolean, and the last two methods convert between
 * streams and byte arrays.
 */
package space.belverix.autowallpaper.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Return codes for createFile and createDir: FLAG_SUCCESS, FLAG_EXISTS and FLAG_FAILED.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static final int FLAG_SUCCESS = 1;
    public static final int FLAG_EXISTS = 2;
    public static final int FLAG_FAILED = 3;

    /**
     * create file
     *
     * @param path string
     * @return 1 success exists 2 failed 3
     */
    public static int createFile(String path) {
        File file = new File(path);
        // Existence is checked before the trailing-separator test, so an existing path returns
        // FLAG_EXISTS even when it names a directory.
        if (file.exists()) {
            Log.e(TAG, "The file [ " + path + " ] has already exists");
            return FLAG_EXISTS;
        }
        if (path.endsWith(File.separator)) {
            Log.e(TAG, "The file [ " + path + " ] can not be a directory");
            return FLAG_FAILED;
        }
        //判断文件的父目录是否存在; a bare file name has no parent to create
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            //父目录不存在,先创建父目录
            Log.d(TAG, "creating parent directory...");
            // mkdirs creates every missing ancestor; if it fails, no attempt is made to create the
            // file.
            if (!file.getParentFile().mkdirs()) {
                Log.e(TAG, "created parent directory failed.");
                return FLAG_FAILED;
            }
        }
        //创建目标文件
        try {
            // createNewFile returns false when the file appeared after the exists check, and that
            // case falls through to FLAG_FAILED below.
            if (file.createNewFile()) {
                Log.i(TAG, "create file [ " + path + " ] success");
                return FLAG_SUCCESS;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "create file [ " + path + " ] failed");
            return FLAG_FAILED;
        }
        return FLAG_FAILED;
    }

    /**
     * create directory
     *
     * @param destDirName 目标文件名
     * @return 1 success exists 2 failed 3
     */
    public static int createDir(String destDirName) {
        File dir = new File(destDirName);
        // An existing path returns FLAG_EXISTS whether it is a file or a directory.
        if (dir.exists()) {
            Log.w(TAG, "The directory [ " + destDirName + " ] has already exists");
            return FLAG_EXISTS;
        }
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        //创建目录
        if (dir.mkdirs()) {
            Log.d(TAG, "create directory [ " + destDirName + " ] success");
            return FLAG_SUCCESS;
        }
        Log.e(TAG, "create directory [ " + destDirName + " ] failed");
        return FLAG_FAILED;
    }

    /**
     * 保存文件
     *
     * @param source
     * @param destDirName
     * @param fileName
     */
    public static boolean saveFile(InputStream source, String destDirName, String fileName) {
        boolean res = false;
        // An existing file is truncated and overwritten by FileOutputStream. The results of mkdirs
        // and createNewFile are not checked; if they fail, opening the output throws and the
        // method returns false.
        File file = new File(destDirName, fileName);
        try {
            if (!file.exists()) {
                if(file.getParentFile()!=null)
                    file.getParentFile().mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[10];
                // The whole source is buffered in memory, 10 bytes per read, and then written in
                // one call, so memory use grows with the size of the stream.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int i = 0;
                // The source stream is left open for the caller to close. The output stream is
                // closed on every path.
                while((i = source.read(buffer)) != -1) {
                    bos.write(buffer,0,i);
                }
                output.write(bos.toByteArray());
                output.flush();
            }
            // Reached only when every read and the write succeeded; any IOException is logged and
            // false is returned instead.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return  res;
    }



    /**
     * 判断文件是否存在
     *
     * @param strFile
     * @return
     */
    public static boolean fileIsExists(String strFile) {
        try {
            // A null path makes the File constructor throw NullPointerException, which is caught
            // and reported as false.
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {

            return false;
        }

        return true;
    }
    public static byte[] getBytesFromInputStream(InputStream in){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i = 0;
        byte[] data = null;
        // Reads until end of stream; the input is closed on every path. On an IOException it
        // returns null.
        try (in) {
            while((i = in.read(buffer)) != -1){
                bos.write(buffer,0,i);
            }
            data = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
    public static InputStream getInputStreamFromBytes(byte[] data){
        // ByteArrayInputStream reads the given array directly without copying it, so later changes
        // to data show through the stream. A null array throws NullPointerException.
        return new ByteArrayInputStream(data);
    }
}
