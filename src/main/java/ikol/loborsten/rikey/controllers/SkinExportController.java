/*
 * Writes skin files out of the app's assets. copyToExternal streams one asset from the assets
 * skins folder into a target directory. createSkinPack makes a folder named after the uuid holding
 * manifest.json, skins.json and the skin image, then zips that folder's top-level files into a
 * sibling .mcpack file and returns its path. Failures are logged rather than thrown, so callers
 * still get a path or File when writing failed.
 */
package ikol.loborsten.rikey.controllers;

import android.content.Context;
import android.util.Log;

import ikol.loborsten.rikey.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SkinExportController {
    private static final String TAG = "SkinExportController";

    public static String createSkinPack(Context context, File parent, String uuid, String skinName){
        // The manifest template gets three values: the given uuid and two fresh random UUIDs.
        // Writing "uuid/manifest.json" under parent creates the pack folder, which later steps
        // reach through getParentFile(). For example, uuid "steve" under /x gives the folder
        // /x/steve and the return value /x/steve.mcpack.
        File manifestFile = createFile(parent, uuid+"/manifest.json",String.format(context.getString(R.string.manifestFile), uuid, UUID.randomUUID().toString(), UUID.randomUUID().toString()));
        createFile(manifestFile.getParentFile(),"skins.json",String.format(context.getString(R.string.skinsFile), skinName,uuid,uuid));
        copyToExternal(context,skinName,manifestFile.getParentFile());
        // Zipping has to come last, because zipFolder lists the folder once and packs only the
        // files present at that moment.
        zipFolder(manifestFile.getParentFile().getPath(), manifestFile.getParentFile().getPath()+".mcpack");
        return manifestFile.getParentFile().getPath()+".mcpack";
    }

    public static File createFile(File parent, String fileName, String content){
        File file = new File(parent, fileName);
        try {
            // mkdirs returns false when the directories already exist, and createNewFile returns
            // false when the file already exists. Both results are only logged, and FileWriter
            // then overwrites any earlier content.
            Boolean dirsCreated = file.getParentFile().mkdirs();
            Boolean created = file.createNewFile();
            Log.d(TAG,"createFile: fileName: "+file.getAbsolutePath()+" created: "+created+" dirsCreated: "+dirsCreated);
            FileWriter writer = new FileWriter(file);
            writer.append(content);
            writer.flush();
            writer.close();
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }

        return file;
    }

    public static File copyToExternal(Context context, String fileName, File parent){
        Log.v(TAG, "copyToExternal: filename: "+fileName);
        Log.v(TAG, "copyToExternal: parent: "+parent.getAbsolutePath());
        File newFile = null;
        try {
            // The asset name is resolved under "skins/". If opening fails, the method returns null
            // because newFile has not been assigned yet.
            InputStream in = context.getAssets().open("skins/"+fileName);

            newFile = new File(parent, fileName);
            Boolean created = false;
            Boolean dirsCreated = newFile.getParentFile().mkdirs();
            created = newFile.createNewFile();
            Log.d(TAG,"copyToExternal:\nnewFileName: "+newFile.getPath()+"\ncreated: "+created+" dirsCreated: "+dirsCreated);
            OutputStream out = new FileOutputStream(newFile);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return newFile;
    }

    private static void zipFolder(String srcFolder, String destZipFile) {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;

        try {

            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(fileWriter);

            File srcFile = new File(srcFolder);
            // Only the folder's direct children are added, each at the zip root under its bare
            // file name, which puts manifest.json at the top level of the pack.
            File[] files = srcFile.listFiles();

            Log.d("", "Zip directory: " + srcFile.getName());

            for (int i = 0; i < files.length; i++) {

                Log.d("", "Adding file: " + files[i].getName());

                byte[] buffer = new byte[1024];

                FileInputStream fin = new FileInputStream(files[i]);

                zip.putNextEntry(new ZipEntry(files[i].getName()));

                int length;

                while ((length = fin.read(buffer)) > 0) {
                    zip.write(buffer, 0, length);
                }

                zip.closeEntry();
                fin.close();

            }

            zip.close();

        } catch (IOException ioe) {
            Log.e("", ioe.getMessage());
        }

    }
}
