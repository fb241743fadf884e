/*
 * Collects geotagged photo records from the device media store and from a Picasa-synced gallery
 * content provider, and loads scaled thumbnail bitmaps for them away from the main thread. The two
 * query methods fill LbsData items tagged with mType 1 (local) or 2 (Picasa), and getThumnailCache
 * uses that tag to choose between decoding a local file and looking up the Picasa cache file,
 * which falls back to an HTTP download. Thumbnail results reach the caller only through a Handler:
 * the message carries index as arg1, start as arg2 and the bitmap as obj. Every decode sizes its
 * bitmap with getSampleSize, and both query loops share one stop flag.
 */
package com.almero.app.lbs.platform.lbsinterface;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import com.almero.app.lbs.platform.data.LbsData;
import com.almero.app.lbs.platform.data.LbsFileUrlList;
import com.almero.app.lbs.platform.db.LbsImageControl;
import com.almero.app.lbs.platform.hw.LbsConnectivityManager;
import com.almero.app.lbs.platform.intent.LbsMsgType;
import com.almero.app.lbs.platform.map.LbsMarker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Each instance holds the content resolver and context taken from the constructor's Context, and
 * every query and background task below reuses them, so the Context must stay usable while tasks
 * are running.
 */
public class LbsPhotoInterface {

    private ContentResolver mContentResolver = null;
    /**
     * Stop flag read once per row by both query loops; once set to true it stays set until
     * setStopgetData(false), and while set, both queries return empty lists.
     */
    private boolean bStopgetData = false;
    private Context mContext = null;

    private String TAG = "LbsPhotoInterface" ;
    
    /**
     * Created lazily by the first updateFileList call and refreshed by later calls.
     */
    private LbsFileUrlList mFileUrlList = null;

    
    public LbsPhotoInterface(Context context) {

        mContentResolver = context.getContentResolver(); 
        mContext = context;
    }
    
    /**
     * 장치 내부저장매체의 IMAGES table에서 사진 정보를 가져오는 함수
     * @param query : IMAGES table에서 조회할 쿼리 조건
     * @return  조회된 사진 정보 list를 return 
     */
    public ArrayList<LbsData> getLocalGalleryData(String query) {

        Cursor mCursor = null;
        ArrayList<LbsData> galleryList = new ArrayList<LbsData>();
        String selection = null;
        String where;
        
        // Base condition keeps only media rows that have a longitude, so every returned item can
        // be placed on the map.
        selection = "LONGITUDE not null";
        // The caller's condition is appended directly after the base condition with no separator,
        // so it must start with its own connective, for example " and _id > 10".
        if( query !=null){
            where = selection + query ;
        }else{
            where = selection;
        }

        try{
            mCursor = mContentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, null, where, null, null);

            if(mCursor != null ){
                // Rows are read with moveToFirst followed by a do-while, so the first row is
                // processed before moveToNext is tested.
                if(mCursor != null && mCursor.getCount() > 0){
                    
                    mCursor.moveToFirst();
                    
                    do{
                        // Checked before each row, so a stop request keeps the rows already added
                        // and drops the rest.
                        if(bStopgetData)
                            break;
                        
                        LbsData photoData = new LbsData();
                        photoData.mId = mCursor.getInt(mCursor.getColumnIndex(Images.Media._ID));
                        photoData.mLatitude = mCursor.getDouble(mCursor.getColumnIndex(Images.Media.LATITUDE));
                        photoData.mLongitude = mCursor.getDouble(mCursor.getColumnIndex(Images.Media.LONGITUDE));
                        // Type 1 marks a local media-store photo; getThumnailCache relies on this
                        // value to pick getThumbnailLocal.
                        photoData.mType = 1;
                        
                        galleryList.add(photoData);
                        
                    }while(mCursor != null && mCursor.moveToNext());
                }

                // The cursor is closed on the normal path here and on the exception path in the
                // catch block; it is not closed twice.
                if(mCursor != null)
                    mCursor.close();
            }
        }catch(Exception e){
            // Any query or column error is only logged, and the rows collected so far are still
            // returned.
            e.printStackTrace();
            
            if(mCursor != null)
                mCursor.close();
        }

        return galleryList;
    }

    /**
     * picasa synced된 사진 정보를 가져오는 함수 
     * @param query : PICASA table에서 사진 정보를 조회할 쿼리 조건
     */
    public ArrayList<LbsData> getPicasaData(String query) {   
        
        ArrayList<LbsData> snsList = new ArrayList<LbsData>(); 
        String AUTHORITY = "com.android.gallery3d.picasa.contentprovider";
        // Provider URI is the authority with "/photos" appended; the same URI is rebuilt inside
        // getThumbnailPicasaCache for the per-photo lookup.
        Uri GALLERY_PICASA_MEDIA_URI = Uri.withAppendedPath(Uri .parse( "content://" + AUTHORITY ), "photos");

        Cursor mCursor = null;

        String selection = null;
        String where;
        
        // Unlike the local query, rows are excluded when either coordinate is zero rather than
        // when longitude is null.
        selection = "longitude != 0  and latitude != 0";
        if( query !=null){
            where = selection + query;
        }else{
            where = selection;
        }
        

        try{
            // Rows are sorted by _id, so the list keeps the provider's id order.
            mCursor = mContentResolver.query(GALLERY_PICASA_MEDIA_URI, null, where, null, ImageColumns._ID);

            if(mCursor != null && mCursor.getCount() > 0){
                mCursor.moveToFirst();
                
                

                // The stop flag is tested before each row, and the break below ends the loop when
                // moveToNext reports no further row.
                while(!bStopgetData){
                    LbsData photoData = new LbsData();
                    photoData.mId = mCursor.getLong(mCursor.getColumnIndex(Images.Media._ID));
                    photoData.mLatitude = mCursor.getDouble(mCursor.getColumnIndex(Images.Media.LATITUDE));
                    photoData.mLongitude = mCursor.getDouble(mCursor.getColumnIndex(Images.Media.LONGITUDE));
                    // An empty thumbnail_url switches to screennail_url, so mUri always holds one
                    // of the two URLs that getThumbnailDownload may fetch later.
                    if("".equals(mCursor.getString(mCursor.getColumnIndex("thumbnail_url")))){
                        photoData.mUri = mCursor.getString(mCursor.getColumnIndex("screennail_url"));
                    }else{
                    
                        photoData.mUri = mCursor.getString(mCursor.getColumnIndex("thumbnail_url"));
                    }
                    // Type 2 marks a Picasa photo; any mType other than 1 is routed to the Picasa
                    // cache path in getThumnailCache.
                    photoData.mType = 2;

                    snsList.add(photoData);
                    if(mCursor == null || !mCursor.moveToNext()){
                        break;
                    }
                }
            } 


            if(mCursor != null)
                mCursor.close();


        }catch(Exception e){
            e.printStackTrace();

            if(mCursor != null)
                mCursor.close();
        }

        return snsList;
    }

    /**
     * 조건에 맞는 사진 정보를 가져오는 함수
     * @param sql : 조회 조건을 포함한 sql문 
     * @param returnList: 조회된 사진 정보 list, return 형태로 사용됨 . 
     */
    public int getDataList(String sql, ArrayList<LbsData> returnList){
        
        // The same condition is appended to both queries, local rows are added before Picasa rows,
        // and 0 is returned whatever the outcome.
        returnList.addAll(getLocalGalleryData(sql));
        returnList.addAll(getPicasaData(sql));        
        
        return 0;
    }

    public void setStopgetData(boolean setting){

        // Lets another thread stop a running query; see the stop-flag field for when it must be
        // reset.
        bStopgetData = setting;
    }
    
    
    
    /**
     * 전체 위치 정보 list를 추가 하기 위한 함수
     */
    public void addLocationImgList(final Context context, final LbsMarker marker, final int level, final Handler handler){
        
        // The work runs on a new thread, and the handler's thread learns it is done from the
        // message sent afterwards.
        new Thread(new Runnable(){
            @Override
            public void run() {
                LbsImageControl lbsImgCtl = new LbsImageControl(context);
               
                lbsImgCtl.addImageList(context, marker);
                
                if(handler != null){  
                // level is passed back as arg1 so the receiver can match the completion to the
                // request it made.
                Message msg = Message.obtain(handler, LbsMsgType.MSG_ADD_MEDIA_TABLE_COMPLETE, level , 0 );
                    handler.sendMessage(msg);
                }
            }}).start();
        
        
    }
    
    /**
     * 전체 위치 정보 list를 초기화 하기 위한 함수
     */
    public void cleanLocationImgList(final Context context, final int level, final Handler handler){
        
        // Same pattern as addLocationImgList, but runs cleanImageList and reports
        // MSG_CLEAN_MEDIA_TABLE_COMPLETE.
        new Thread(new Runnable(){
            @Override
            public void run() {
                LbsImageControl lbsImgCtl = new LbsImageControl(context);
               
                lbsImgCtl.cleanImageList(context);
                
                if(handler != null){  
                Message msg = Message.obtain(handler, LbsMsgType.MSG_CLEAN_MEDIA_TABLE_COMPLETE, level , 0 );
                    handler.sendMessage(msg);
                }
            }}).start();
    }
    
    /**
     * FileUrlList update 위한 함수
     */
    public void updateFileList(){
        
        // The first call only builds the list; only a later call runs updateFileList on it.
        if(mFileUrlList == null){
            mFileUrlList = new LbsFileUrlList(mContext); 
        }else{
            mFileUrlList.updateFileList();
        }
    }
    
    /**
     * marker의 thumbnail 이미지를 가져오기 위한 함수 (로컬 사진 또는 Picasa 사진)
     * @param marker: thumbnail 을 가져올 marker            
     */
    public void getThumnailCache(LbsMarker marker, int index , int start, Handler handler){

        // index selects one record of the marker; mType 1 goes to the local decoder and every
        // other value to the Picasa cache path.
        if( marker.getRecords().get(index).mType == 1){
            // Pauses the calling thread for 10 ms before each request is started.
            SystemClock.sleep(10);
            getThumbnailLocal(marker.getRecords().get(index), index, start, handler);

        }else{
            SystemClock.sleep(10);
            getThumbnailPicasaCache(marker.getRecords().get(index), index, start, handler);
        }

    }
    
    /**
     * Picasa 저장 사진 정보를 가져오기 위한 함수 
     */
    public void getThumbnailPicasaCache(LbsData marker, int index , int start, Handler handler) {
        
        // Starts the AsyncTask; its result arrives later as a Handler message, not as a return
        // value.
        getThumbnailPicasaCache getThumbnailCache = new getThumbnailPicasaCache(marker, index, start, handler);
        getThumbnailCache.execute();
    }
    
    public void getThumbnailDownload(String uri, int index , int start, Handler handler){
        // Starts a download task for one URL; success or failure is reported to the handler with
        // index and start.
        getThumbnailDownload getThumbnail = new getThumbnailDownload(uri, index, start, handler);
        getThumbnail.execute();
    }
    
    public void getThumbnailLocal(LbsData marker, int index, int start, Handler handler){
        // Only the record's media-store id is passed on; the task looks up the file path itself.
        getThumbnailLocal getThumbnail = new getThumbnailLocal(marker.mId, index,start, handler);
        getThumbnail.execute();
    }
    
    /**
     * Decodes an image file in two passes, first reading only its size and then decoding with the
     * sample size from getSampleSize; it returns null when the size cannot be read or decoding
     * throws.
     */
    public Bitmap getThumbnailFromFile(String fileName){

        Bitmap bitmap = null;

        ArrayList<Integer> sampleList = new ArrayList<Integer>();

        try{

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
            // and outHeight, or sets them to -1 when the file cannot be decoded.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(fileName, options);

            // The second pass runs only when the size pass succeeded; otherwise null is returned.
            if(!options.mCancel && options.outWidth != -1 && options.outHeight != -1){
                
                sampleList = getSampleSize(options);

                // Only element 0, the sample size, is used; the width and height entries of the
                // list are not read here.
                options.inSampleSize =  sampleList.get(0);
                options.inDither = false;
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inMutable = true;
                
                // The full decode happens in this second pass with the options reset for real
                // pixel output.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                bitmap = BitmapFactory.decodeFile(fileName, options);                
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return bitmap;
        
    }

    
    
    /*********************************************************************************************/
    /*                                     InternalClass for download image                      */
    /*********************************************************************************************/
    /**
     * 다운로드 되지 않은 이미지 다운로드 위한 내부 class 
     */
    private class getThumbnailDownload extends AsyncTask<Boolean, Boolean,  Boolean>{
        /**
         * These fields are written by the worker thread started in doInBackground, so each task
         * instance handles exactly one download.
         */
        URL url = null;
        File file = null;
        String thumbnailUrl = null;
        Bitmap bitmap = null;
        InputStream inputStream = null; 
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        int mIndex = 0;
        int mStart= 0;
        
        Handler handler = null;
        
        public getThumbnailDownload(String uri, int index, int start, Handler h) {
            
            thumbnailUrl = uri;
            mIndex = index;
            mStart = start;
            handler = h;

        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }
        @Override
        protected void onCancelled() {    
            super.onCancelled();
            
        }
        
        @Override
        protected Boolean doInBackground(Boolean... values) {

            // The download runs on a separate thread and doInBackground returns true at once, so
            // onPostExecute runs before the file is fetched; the outcome is reported only through
            // the handler.
            new Thread( new Runnable(){ 
                @Override
                public void run() {

                    byte[] data = new byte[4096];

                    int totalRead = 0;
                    int read = 0;

                    LbsConnectivityManager sm = new LbsConnectivityManager(mContext);
                    
                    // The file name joins the app files path, the current time in milliseconds and
                    // the index, so two downloads started for different indexes use different
                    // names.
                    String fileName = mContext.getFilesDir().getPath() + System.currentTimeMillis() + mIndex + ".jpg";
                    file = new File(fileName);
                    
                    // Any leftover file with the same name is removed so the download starts from
                    // an empty file.
                    if(file.exists()){
                        file.delete();                    
                    }
                    
                    try {
                        if(!file.exists()){    
                            file.createNewFile();
                        }
                        
                        url = new URL(thumbnailUrl);
                        httpURLConnection = (HttpURLConnection)url.openConnection();
                        httpURLConnection.setReadTimeout(5000);
                        
                        fileOutputStream = new FileOutputStream(file);
                        
                        // When the network is reported as disabled, inputStream stays null, the
                        // read loop is skipped and the empty file later produces the failure
                        // message.
                        if(sm.isNetworkEnabled() == true){
                            inputStream = httpURLConnection.getInputStream();
                        }
                        
                        // Copies the response to the file in chunks of up to 4096 bytes until the
                        // stream ends.
                        while(inputStream != null){
                            
                            // Fills the buffer completely unless the stream ends first; on end of
                            // stream, break skips the increment, so totalRead counts only the
                            // bytes actually read.
                            for(totalRead = 0;totalRead < data.length; totalRead += read) { 

                                read = inputStream.read(data, totalRead, data.length - totalRead); 
                                if(read == -1) 
                                    break;
                            }
                            
                            // Writes just the filled part of the buffer, so the last, shorter
                            // chunk is stored without padding.
                            fileOutputStream.write(data, 0, totalRead);                 
                            fileOutputStream.flush();

                            totalRead = 0; 

                            // End of stream seen inside the chunk loop also ends the outer loop
                            // after that final write.
                            if(read == -1){
                                break;
                            }
                        }  
                    }catch (OutOfMemoryError oe) { 

                        oe.printStackTrace();
                        
                    }catch (ConnectException ce){

                        ce.printStackTrace();
                        
                    }catch (IOException ie){

                        ie.printStackTrace();

                    }catch(Exception e) { 

                        e.printStackTrace();
                        
                    }finally{

                        if(inputStream !=null){
                            try{inputStream.close();} catch(Exception e){e.printStackTrace();};
                            inputStream = null;
                        }

                        if(fileOutputStream !=null){
                            try{fileOutputStream.close();} catch(Exception e){e.printStackTrace();};
                            fileOutputStream = null;
                        }

                        if(httpURLConnection !=null){
                            httpURLConnection.disconnect();
                        }

                        // Decoding happens in finally, so it runs even after a connection or read
                        // error; an empty or partial file simply yields a null bitmap.
                        bitmap = getThumbnailFromFile(fileName);

                        // The temporary file is removed once decoded; only the bitmap survives.
                        file.delete();
                        file = null;
                        
                        // Exactly one of the two messages is sent: success with the bitmap as obj,
                        // or failure with a null obj, both with index and start.
                        if(handler != null && bitmap != null){
                            Message msg = Message.obtain(handler, LbsMsgType.MSG_THUMBNAIL_REQUEST, mIndex, mStart, bitmap);
                            handler.sendMessage(msg);
                        }
                        
                        if(handler !=null && bitmap == null){
                            Message msg = Message.obtain(handler, LbsMsgType.MSG_THUMBNAIL_REQUEST_FAIL, mIndex, mStart, null);
                            handler.sendMessage(msg);
                        }
                    }
                }
            }).start();
            
            return true;
        }
        
        @Override
        protected void onProgressUpdate(Boolean... values) {
            
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            // Skips the superclass call only when the task was cancelled after returning true.
            if (result && isCancelled() == true){}
            else
                super.onPostExecute(result);
        }    
    }
    
    /**
     * Local Image 파일 접근을 위한 내부 class
     * 
     */
    private class getThumbnailLocal extends AsyncTask<Boolean, Boolean,  Boolean> {
        
        /**
         * State copied in the constructor and read by doInBackground; mId is the media-store _id
         * of the photo.
         */
        long mId = 0;
        int mIndex = 0;
        int mStart = 0;
        Handler handler = null;
        String sql = null;
        
        Bitmap bitmap = null;
        ArrayList<Integer> sampleList = new ArrayList<Integer>();
        
        public getThumbnailLocal(long id, int idx, int start, Handler h) {
            
            mId = id;
            mIndex = idx;
            mStart = start;
            handler = h;
            // Selection built from the numeric id, matching at most the one media row with that
            // _id.
            sql = "_id=" + mId;

        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        
        @Override
        protected Boolean doInBackground(Boolean... values) {
            
            Cursor temp_Cursor = null;
            
            // A negative id is rejected before any query, and no handler message is sent for it.
            if ( mId < 0) {              
                return false;
            }

            try {    
                
                    // Looks up the row to read its DATA column, which holds the image file path.
                    temp_Cursor = mContentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, null, sql, null, null);
        
                    // A missing cursor or no matching row ends the task with false and no message;
                    // the finally block still runs.
                    if ( temp_Cursor == null || temp_Cursor.getCount() == 0) {
                        return false;
                    }

                    if ( temp_Cursor.moveToFirst() ) {   
                        int nColumn = temp_Cursor.getColumnIndex(ImageColumns.DATA);
                        String fileName = temp_Cursor.getString(nColumn);
                        // The cursor is closed as soon as the path is read and set to null so the
                        // finally block does not close it again.
                        temp_Cursor.close();
                        temp_Cursor = null;
                        
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeFile(fileName, options);
                        
                        // An unreadable file ends the task early with no bitmap, so no message is
                        // sent.
                        if(options.mCancel || options.outWidth == -1 || options.outHeight == -1){
                            return null;
                        }
                        
                        // Same two-pass decode as getThumbnailFromFile, done inline on the task's
                        // background thread.
                        sampleList = getSampleSize(options);
                        options.inSampleSize =  sampleList.get(0);
                        options.inDither = false;
                        options.inJustDecodeBounds = false;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inMutable = true;
                        
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        bitmap = BitmapFactory.decodeFile(fileName, options);
                    }

            } catch(OutOfMemoryError oe) {            
                oe.printStackTrace();
            } catch(Exception e) {        
                e.printStackTrace();
            } finally {
                if(temp_Cursor != null)
                    temp_Cursor.close();
                
                // Only a successful decode is reported; this task never sends the failure message
                // that the download task sends.
                if(handler !=null && bitmap !=null){
                    Message msg = Message.obtain(handler, LbsMsgType.MSG_THUMBNAIL_REQUEST, mIndex, mStart, bitmap);
                    handler.sendMessage(msg);
                }
            }
            return true;
        }
        
        @Override
        protected void onProgressUpdate(Boolean... values) {
            
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


        }    
        
    }
    
    /**
     * Picasa 에 저장된 이미지 정보 접근을 위한 내부 class
     */
    private class getThumbnailPicasaCache extends AsyncTask<Boolean,Boolean, Boolean> {
        
        /**
         * mMarker is kept because its mUri is needed if the cached file is missing and the image
         * must be downloaded.
         */
        long mId = 0;
        LbsData mMarker = null;
        Bitmap bitmap = null;
        int mIndex = 0;
        int mStart = 0;
        Handler handler = null;
        
        public getThumbnailPicasaCache(LbsData marker,int index, int start, Handler h){
            mMarker = marker;
            mId = mMarker.mId;
            mIndex = index;
            mStart = start;
            handler = h;
        }
          
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        
        @Override
        protected Boolean doInBackground(Boolean... values) {

            // As in the download task, work runs on a new thread and doInBackground returns true
            // immediately.
            new Thread(new Runnable(){

                @Override
                public void run() {

                    String fileName = null;
                    String AUTHORITY = "com.android.gallery3d.picasa.contentprovider";
                    Uri GALLERY_PICASA_MEDIA_URI = Uri.withAppendedPath(Uri .parse( "content://" + AUTHORITY ), "photos");

                    // Selects the provider row for this record's id to find where its cached image
                    // file is stored.
                    String query = ImageColumns._ID +" == "+ mId;
                    Cursor mCursor = mContext.getContentResolver().query(GALLERY_PICASA_MEDIA_URI, null, query, null, null); 

                    if(mCursor != null){
                        // Only the first matching row's cache_pathname is read; fileName stays
                        // null when no row matches.
                        if(mCursor.moveToFirst())
                            fileName =  mCursor.getString(mCursor.getColumnIndex("cache_pathname"));
                        mCursor.close();
                    }

                    if(fileName != null){
                        
                        File file = new File(fileName);
                        
                        // A cache file that exists on disk is decoded directly; otherwise the
                        // record's URL is handed to the download task.
                        if(file.exists()){
                            bitmap = getThumbnailFromFile(fileName);

                        }else{
                            // The download task reports its own result to the handler, so the
                            // check below finds bitmap still null and sends nothing.
                            getThumbnailDownload(mMarker.mUri, mIndex, mStart, handler);
                        }

                        // Sent only after a successful cache decode; a cache file that exists but
                        // fails to decode produces no message.
                        if(bitmap != null && handler != null){
                            Message msg = Message.obtain(handler, LbsMsgType.MSG_THUMBNAIL_REQUEST, mIndex, mStart, bitmap);
                            handler.sendMessage(msg);
                        }

                    }else{
                        // Without a cache path the image is always downloaded from the URL chosen
                        // in getPicasaData.
                        getThumbnailDownload(mMarker.mUri, mIndex, mStart, handler);
                    }

                }

            }).start();

            return true;
        }
        
        @Override
        protected void onProgressUpdate(Boolean... values) {
        }
        
        @Override
        protected void onPostExecute(Boolean result) {

            if (result && isCancelled() == true){}
            else
                super.onPostExecute(result);

        }
        
    }
    
    

    /*********************************************************************************************/
    /*                              Calculate Scale size & Sample size                           */
    /*********************************************************************************************/
    /**
     * Bitmap file의 width and height, SampleSize  계산을 위한 함수
     * @param options
     * @return integer형태 ArrayList roterning : [0] ->simpleSize, [1] ->calculated width, [2] ->calculated height
     */
    private ArrayList<Integer> getSampleSize(BitmapFactory.Options options){
        
        // Chooses a sample size and a target width and height from the bounds in options,
        // returning them in that order in a three-element list; in the sample-size-1 case it also
        // overwrites options.outWidth and outHeight.
        int calculatedSize = 1;
        int calculatedWidth = 0;
        int calculatedHeight = 0;
        int systemIconWidthHeight = 256;
        
        // Limits used to derive the bounds: at most 65536 pixels after sampling and no side
        // smaller than 128 pixels.
        final int maxNumOfPixel = 64 * 1024;
        final int minSideLength = 128;
        int w = options.outWidth;
        int h = options.outHeight;

        // The division is integer division before the square root; for 4128 x 2322, 9585216 /
        // 65536 = 146, sqrt gives about 12.08, so lowerBound is 13.
        int lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixel));
        // Largest factor that keeps both sides at least 128; for 4128 x 2322 this is min(32, 18) =
        // 18.
        int upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        ArrayList<Integer> sample = new ArrayList<Integer>(); 

        int initialSize;
        // The larger of the two bounds wins; in the 4128 x 2322 case that is 18.
        if (upperBound < lowerBound) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }

        // Above 8 the size is rounded up to a multiple of 8, so 18 becomes (18 + 7) / 8 * 8 = 24.
        if (initialSize > 8) {
            calculatedSize = (initialSize + 7) / 8 * 8;
        } else {
            calculatedSize = 1;
            // Up to 8 the size is rounded up to a power of two; for 1024 x 768 the bounds give 4
            // and 6, so 6 rounds to 8.
            while (calculatedSize < initialSize) {
                calculatedSize <<= 1;
            }
        } 

        // 최종적으로 결정한 samplesize가 1 이면, 그냥 해당 이미지를 가로/세로 기준으로 systemIconWidthHeight 
        // 256----> 실제 홈스크린 에서 thumbnail 크기에 맞춰주도록...
        // 이렇게 하지 않으면 실제 이미지 크기만큼((4128 * 2322) ,(4144 * 2070)처럼 크기가 크면 메모리 문제가 
        // 발생한다.
        if (calculatedSize <= 1)
        {
            // With sample size 1 the shorter side is set to 256 and the longer side grows by the
            // same amount; 300 x 200 becomes 356 x 256.
            if (options.outWidth <= options.outHeight)
            {
                options.outHeight = options.outHeight + (systemIconWidthHeight - options.outWidth);
                options.outWidth = systemIconWidthHeight;
            }
            else
            {
                options.outWidth = options.outWidth + (systemIconWidthHeight - options.outHeight);
                options.outHeight = systemIconWidthHeight;
            }

            calculatedWidth = options.outWidth;
            calculatedHeight = options.outHeight;

        } 

        else if (calculatedSize >= 2)
        {
            // Target size is the sampled size; 4128 x 2322 with 24 gives 172 x 96, and neither
            // adjustment below applies.
            calculatedWidth = options.outWidth / calculatedSize;
            calculatedHeight = options.outHeight / calculatedSize;

            // A side that is still over 256 while the other is at most 256 has the smaller side
            // raised to 256 and the larger grown by the same difference.
            if (calculatedHeight > systemIconWidthHeight & calculatedWidth <= systemIconWidthHeight)
            {
                calculatedHeight = calculatedHeight + (systemIconWidthHeight - calculatedWidth);
                calculatedWidth = systemIconWidthHeight;
            }

            // For 3000 x 600 the sample size is 8, giving 375 x 75, and this branch turns it into
            // 556 x 256.
            if (calculatedWidth > systemIconWidthHeight & calculatedHeight <= systemIconWidthHeight)
            {
                calculatedWidth = calculatedWidth + (systemIconWidthHeight - calculatedHeight);
                calculatedHeight = systemIconWidthHeight;
            }
        }

        // Order is fixed: sample size, then width, then height.
        sample.add(calculatedSize);
        sample.add(calculatedWidth);
        sample.add(calculatedHeight);
        
        return sample;
    }
}
