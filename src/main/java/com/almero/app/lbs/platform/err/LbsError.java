package com.almero.app.lbs.platform.err;

/**
 * <pre>
 * LbsError.java 이 파일은  LBS Application의 에러코드.
 * </pre>
 */
public class LbsError {
    /**
     * @brief :  성공을 나타내는 값을 정의하는 파일.
     */
    public static final int LBS_SUCCESS=0;
    public static final int LBS_ERROR=-1;
    /**
     * @brief :  Activity 에러를 나타내는 값을 정의하는 파일.
     */
    public static final int LBS_ACTIVITY_ERROR=-1000;
    /**
     * @brief :  Service 에러를 나타내는 값을 정의하는 파일.
     */
    public static final int LBS_SERVICE_ERROR=-2000;
    /**
     * @brief :  DB Error를 정의하는 파일..
     */
    public static final int LBS_DB_ERROR=-3000;
    /**
     * @brief :  데이터 에러를 정의하는 파일..
     */
    public static final int LBS_DATA_ERROR=-4000;
    /**
     * @brief :  파일 Error를 정의하는 파일..
     */
    public static final int LBS_FILE_ERROR=-5000;
    /**
     * @brief :  HW Error를 정의하는 파일..
     */
    public static final int LBS_HW_ERROR=-6000;
    /**
     * @brief :  사진 Error를 정의하는 파일..
     */
    public static final int LBS_PHOTO_ERROR=-7000;
    /**
     * @brief :  장소 Error를 정의하는 파일..
     */
    public static final int LBS_PLACES_ERROR=-8000;
    /**
     * @brief :  UI Error를 정의하는 파일..
     */
    public static final int LBS_UI_ERROR=-9000;
    /**
     * @brief :  유틸 Error를 정의하는 파일..
     */
    public static final int LBS_UTIL_ERROR=-10000;
    
}
