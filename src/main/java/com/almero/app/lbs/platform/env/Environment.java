package com.almero.app.lbs.platform.env;

/**
 * 기존 Environment 클래스를 상속받아 
 * LBS Platorm에서 필요한 값 추가하는 클래스
 */
public class Environment extends android.os.Environment{
    /**
     * 모든 마커 사용시 리소스 지정
     */
    public static int MARKER_TYPE_ALL = 5000;
    /**
     * 사진이 있는 마커 사용시 리소스 지정
     */
    public static int MARKER_TYPE_PHOTO = MARKER_TYPE_ALL + 1;
}
