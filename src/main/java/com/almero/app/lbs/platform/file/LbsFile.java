package com.almero.app.lbs.platform.file;

import java.io.File;

/**
 * File 상태 검사
 */
public class LbsFile {
    /**
     * @param PathFileName 절대 경로.
     * @return 폴더이면 true.
     */
    public boolean isDirectory(String PathFileName) {
        return new File(PathFileName).isDirectory();
    }

    /**
     * @param PathFileName 절대 경로.
     * @return 파일 또는 폴더가 있으면 true.
     */
    public boolean exists(String PathFileName) {
        return new File(PathFileName).exists();
    }
}
