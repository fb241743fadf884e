package com.almero.app.lbs.platform.debug;

import android.util.Log;

public class DebugPrint {
    private static boolean debug;
    private static boolean view_line;
    public static final int LEVEL_V = 1;
    public static final int LEVEL_D = 2;
    public static final int LEVEL_I = 3;
    public static final int LEVEL_W = 4;
    public static final int LEVEL_E = 5;
    
    static {
        debug = true;
        view_line = false;
    }
    
    /**
     * @info        : Log Level에 따른 값을 출력하는 메소드
     * @param       : 
     *              level - Log Level   
     *              tag - 해당 클래스 이름 또는 임의의 이름
     *              msg - 출력 할 내용
     * @return      : void
     */
    public static void println(int level, String tag, String msg) {
        if(debug) {
            if(view_line) {
                // line 값을 추가하여 쉬운 추적
                msg += " ### "+"Name: "
                        + new Throwable().getStackTrace()[1].getClassName()+" Line : "+ new Throwable().getStackTrace()[1].getLineNumber(); 
            }
            
            switch(level) {
            case LEVEL_V:
                Log.v(tag, msg);
                break;
            case LEVEL_D:
                Log.d(tag, msg);
                break;
            case LEVEL_I:
                Log.i(tag, msg);
                break;
            case LEVEL_W:
                Log.w(tag, msg);
                break;
            case LEVEL_E:
                Log.e(tag, msg);
                break;
            default:
                Log.d(tag, msg);
                break;
            }
        }
    }
    /**
     * @info        : 디버깅을 위한 로그를 출력하는 메소드
     * @param       : tag - 해당 클래스 이름 또는 임의의 이름, 
     *                msg - 출력 할 내용
     * @return      : void
     */
    public static void println(String tag, String msg) {
        if(debug) {
            if(view_line) {
                msg += " ### "+"Name: " + new Throwable().getStackTrace()[1].getClassName()+" Line : "+ new Throwable().getStackTrace()[1].getLineNumber(); 
            }
            Log.d(tag, msg);
        }
    }
    /**
     * @info        : 디버깅을 위한 로그를 출력하는 메소드 (TAG는 Class)
     * @param       : msg - 출력 할 내용
     * @return      : void
     */
    public static void println(String msg) {
        if(debug) {
            String tag = "LBS_ALL";
            if (view_line) {
                tag = new Throwable().getStackTrace()[1].getClassName();
                msg += " ### "+"Line : "+ new Throwable().getStackTrace()[1].getLineNumber(); 
            }
            Log.d(tag, msg);
        }
    }
}
