/*
 * Downloads a file in the background to a folder on external storage, then asks the system to open
 * it. doInBackground takes the URL, folder and file name as params 0 to 2 and keeps the folder and
 * name in fields. It publishes progress once, after FileDownloader.downloadFile returns.
 * onProgressUpdate then runs on the UI thread, rebuilds the same path from those fields and starts
 * a view intent, showing a toast when no app can handle the type.
 */
package es.rendanex.android.empleo.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import es.rendanex.android.empleo.R;

import java.io.File;
import java.io.IOException;

public class DownloadFileBackGround extends AsyncTask<String,Boolean,Void>{

    Context context;
    String localPath;
    String fileName;

    public DownloadFileBackGround(Context context){
        this.context=context;
    }

    @Override
    protected Void doInBackground(String... params) {
        String fileUrl=params[0];
        localPath=params[1];
        fileName=params[2];
        String storagePath = Environment.getExternalStorageDirectory().toString();
        File folder = new File(storagePath, localPath);
        folder.mkdir();
        File pdfFile=new File(folder, fileName);
        try {
            pdfFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileDownloader.downloadFile(fileUrl, pdfFile);
        publishProgress(true);
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... progress) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            File fileWithinMyDir = new File(new File(Environment.getExternalStorageDirectory(), localPath), fileName);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileWithinMyDir).toString());
            // The MIME type comes from the file name's extension; for example, a name ending in
            // .pdf gives application/pdf.
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            myIntent.setDataAndType(Uri.fromFile(fileWithinMyDir), mimetype);
            context.startActivity(myIntent);
        }catch (ActivityNotFoundException e)
        {
            Toast.makeText(context, context.getResources().getString(R.string.no_pdf_view), Toast.LENGTH_SHORT).show();
        }

    }



}
