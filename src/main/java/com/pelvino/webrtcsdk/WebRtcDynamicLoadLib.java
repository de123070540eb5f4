/*
 * Loads a native library by name from a given directory with System.load, once copyExternalLibrary
 * has checked or prepared the target file. When LOAD_EXTERNAL_LIB is set and a matching file
 * exists in external storage, its modification time is compared with the one saved in shared
 * preferences. A changed file causes the previous copy to be deleted, and the file is then copied
 * into the target path. Without that source, only a target equal to the built-in library path is
 * accepted.
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Date;

final class WebRtcDynamicLoadLib {
    private static final String TAG = "WebRtcDynamicLoadLib";
    private static final boolean SP_MIN_LOG = true;
    private static final boolean LOAD_EXTERNAL_LIB = false;

    protected static boolean loadLib(Context ctx ,String path, String libNameStr) {
        boolean ret = false;
        // For libNameStr "foo", the target is path/libDllfoo.so, the external source is
        // libDllfoo.so in external storage, and the built-in library is path/libfoo.so.
        String dllNameStr = "libDll"+libNameStr+".so";
        String libFileStr = path +"/lib"+libNameStr+".so";
        String dllFileStr = path +"/"+dllNameStr;
        if( true == copyExternalLibrary(ctx, dllFileStr, dllNameStr, libFileStr)) {
            File file = new File(dllFileStr);
            if( file.exists()) {
                ret = true;
                // System.load takes an absolute path, and it is called only when the target file
                // exists after the copy step.
                System.load(file.getAbsolutePath());
            }
        }
        Dlog.logE(TAG, "loadLib isLoaded:"+ret);
        return ret;
    }

    private static boolean copyExternalLibrary(Context ctx ,String tgtFileName, String extFileName,String libFileName) {
        boolean ret = false;
        File tgtFile = new File(tgtFileName);
        String inSdCardPath = Environment.getExternalStorageDirectory().getPath() + "/" + extFileName;
        File externalLib = new File(inSdCardPath);
        if(LOAD_EXTERNAL_LIB && externalLib.exists()){
            SharedPreferences sp = ctx.getSharedPreferences( "PelvinoWebRTC", Context.MODE_PRIVATE );
            long lastModified = sp.getLong( "llmd", 0 );
            // A time that differs from the stored one means a new external library. The old target
            // is deleted so it gets copied fresh below, and the new time is saved; the stored
            // default of 0 treats the first sighting as new.
            if ( lastModified != externalLib.lastModified() ) {
                if(tgtFile.exists()) {
                    Date date = new Date( lastModified );
                    Dlog.logE(TAG, "spkey" + WebRtcUtils.base64Encode("loadlib New lib found - delete old lib. Old lib at "+date, SP_MIN_LOG));
                    tgtFile.delete();
                    tgtFile = new File(tgtFileName);
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong( "llmd", externalLib.lastModified() );
                editor.commit();
            }
        }
        else{
            String builtInLibPath = new File(libFileName).getAbsolutePath();
            // Without the external source, the target is accepted only when it is the built-in
            // library path itself; otherwise it is deleted and false returned.
            if(builtInLibPath.equals(tgtFile.getAbsolutePath())){
                ret = true;
            }
            else{
                tgtFile.delete();
                return ret;
            }
        }
        if(tgtFile.exists()) {
            Dlog.logE(TAG, "loadlib ALREADY FOUND");
            ret = true;
        }
        else {
            if(!externalLib.exists()){
                Dlog.logE(TAG, "loadlib NOT FOUND");
                ret = false;
            }
            else{
                if( true == WebRtcUtils.copyFile(inSdCardPath,tgtFileName)) {
                    tgtFile = new File(tgtFileName);
                    ret = true;
                }
                else {
                    Dlog.logE(TAG, "loadlib copy FAILED");
                }
            }
        }

        // Checks the file again, so a true result always means the target exists on disk.
        if(ret) {
            tgtFile = new File(tgtFileName);
            if(tgtFile.exists()) {
                ret = true;
            }
            else{
                ret = false;
            }
        }

        return ret;
    }
}
