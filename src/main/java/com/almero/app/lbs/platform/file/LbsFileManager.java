package com.almero.app.lbs.platform.file;

import com.almero.app.lbs.platform.debug.DebugPrint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File Load & Save
 */
public class LbsFileManager {
    private String TAG = "SFileManager";
    /**
     * 파일 저장하는 함수.
     * @param PathFileName
     *            절대 경로.
     * @param Data
     *            저장하고자 하는 데이터.
     * @param Append
     *            append mode(true), overwrite mode(false)
     * @return 저장 성공 실패 값, 성공(true), 실패(fales).
     */
    public boolean save(String PathFileName, byte[] Data, boolean Append) {

        FileOutputStream fos = null;

        boolean Result = true;

        File file = new File(PathFileName);

        try {

            fos = new FileOutputStream(file, Append);

            fos.write(Data);

            fos.close();

        } catch (FileNotFoundException e) {

            Result = false;

            e.printStackTrace();

        } catch (Exception e) {

            Result = false;

            e.printStackTrace();

        } finally {

            if (fos != null) {

                try {

                    fos.close();

                } catch (Exception e) {

                }

            }

        }

        return Result;

    }

    /**
     * 폴더 경로를 제외한 파일명을 검사하고 파일 저장하는 함수.
     * 
     * @param FileName
     *            폴더 경로가 빠진 파일명.
     * @param Data
     *            저장하고자 하는 데이터.
     * @return 저장 성공 실패 값, 성공(true), 실패(fales).
     */
    public boolean saveNew(String FileName, byte[] Data) {
        LbsFile sFile = new LbsFile();
        boolean Result = true;

        if (sFile.isDirectory(FileName)) {

            Result = false;

        } else {

            if (sFile.exists(FileName)) {

                Result = false;

            } else {

                Result = save(FileName, Data, false);

            }

        }

        return Result;

    }

    /**
     * 폴더 경로를 제외한 파일명을 검사하고 파일에 이어 쓰는 함수.
     * 
     * @param FileName
     *            폴더 경로가 빠진 파일명.
     * @param Data
     *            저장하고자 하는 데이터.
     * @return 저장 성공 실패 값, 성공(true), 실패(fales).
     */
    public boolean saveAppend(String FileName, byte[] Data) {
        LbsFile sFile = new LbsFile();
        boolean Result = true;

        if (sFile.isDirectory(FileName)) {
            Result = false;
        } else {
            if (sFile.exists(FileName)) {
                Result = save(FileName, Data, true);
            } else {
                Result = false;
            }
        }

        return Result;
    }
    /**
     * 랜덤 엑세스가 가능한 파일 저장하는 함수.
     * 
     * @param FileName
     *            폴더 경로가 빠진 파일명.
     * @param data
     *            저장하고자 하는 데이터.
     * @return 에러 여부와 관계없이 항상 true.
     */
    public boolean saveInRandomAccess(String FileName, byte[] data) {
        RandomAccessFile raf = null;
        
        try {
            raf = new RandomAccessFile(FileName, "rw");
            raf.write(data);
            raf.setLength(data.length);
            raf.getFD().sync();
            DebugPrint.println(TAG,"write : result "+data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        
        return true;
    }
    /**
     * 파일 읽는 함수. 
     * 
     * @param PathFileName
     *            절대 경로.
     * @return 읽은 데이타, 없거나 에러가 나면 널리턴.
     */
    public byte[] load(String PathFileName) {

        FileInputStream fis = null;

        byte[] Data = null;

        try {

            fis = new FileInputStream(PathFileName);

            if (fis.available() == 0)

                return Data;

            Data = new byte[fis.available()];

            // 파일 끝까지 읽음
            while (fis.read(Data) != -1) {

            }

            fis.close();

        } catch (FileNotFoundException e) {

            Data = null;

            e.printStackTrace();

        } catch (Exception e) {

            Data = null;

            e.printStackTrace();

        } finally {

            if (fis != null) {

                try {

                    fis.close();

                } catch (Exception e) {

                }

            }

        }

        return Data;

    }
    /**
     * 
     * @param fileName
     *         파일경로및 이름
     * @return
     *         읽은 값을 반환, 파일 끝이면 -1, 에러가 날경우에는 1 반환
     */
    public int loadInRandomAccess(String fileName) {
        RandomAccessFile raf = null;
        int result = 1;
        try {
            raf = new RandomAccessFile(fileName, "r");
            result = raf.read();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        
        return result;

    }
    /**
     * 
     * @param fileName
     *         파일경로및 이름
     * @return
     *         첫 줄이 "false"이면 false, 그 외나 에러가 날경우에는 true 반환
     */
    public boolean loadStringRandomAccess(String fileName) {
        RandomAccessFile raf = null;
        boolean result = true;
        try {
            raf = new RandomAccessFile(fileName, "r");
            if(raf.readLine().equals("false"))
                result = false;
            else 
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        
        return result;

    }
}
