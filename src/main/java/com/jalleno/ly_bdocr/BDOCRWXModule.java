/*
 * Connects a Weex page to the OCR SDK. A JS call opens the SDK's camera screen, and once that
 * activity returns, the photo it saved is sent for recognition. startOCRLy maps the requested type
 * to a request code, stores the JS callback and a direction flag, and launches CameraActivity with
 * a fixed output path. onActivityResult switches on that code to one of the rec methods, and each
 * one reads the same file back. Outcomes reach JS through the stored callback as a JSON object
 * whose status is 1 on success, 0 on a recognition error and 2 on cancel.
 */
package com.jalleno.ly_bdocr;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.util.FileUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends DestroyableModule so that destroy below runs when the module is torn down, which is
 * where the stored callback is released.
 */
public class BDOCRWXModule extends WXSDKEngine.DestroyableModule {

    /**
     * The general-recognition request codes double as the type strings JS sends. startOCRLy
     * matches "106" to REQUEST_CODE_GENERAL_BASIC and so on, and onActivityResult routes on the
     * same values, so changing a number changes both the accepted type and the routing.
     */
    private static final int REQUEST_CODE_ACCURATE_BASIC = 107;
    private static final int REQUEST_CODE_ACCURATE = 108;
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

    private static final int REQUEST_CODE_GENERAL = 105;

    private static final int REQUEST_CODE_GENERAL_ENHANCED = 109;

    private static final int REQUEST_CODE_GENERAL_WEBIMAGE = 110;

    private static final int REQUEST_CODE_BANKCARD = 111;

    private static final int REQUEST_CODE_VEHICLE_LICENSE = 120;
    private static final int REQUEST_CODE_DRIVING_LICENSE = 121;
    private static final int REQUEST_CODE_LICENSE_PLATE = 122;
    private static final int REQUEST_CODE_BUSINESS_LICENSE = 123;
    private static final int REQUEST_CODE_RECEIPT = 124;
    private static final int REQUEST_CODE_PASSPORT = 125;
    private static final int REQUEST_CODE_NUMBERS = 126;

    private static final int REQUEST_CODE_QRCODE = 127;
    private static final int REQUEST_CODE_BUSINESSCARD = 128;
    private static final int REQUEST_CODE_HANDWRITING = 129;
    private static final int REQUEST_CODE_LOTTERY = 130;
    private static final int REQUEST_CODE_VATINVOICE = 131;
    private static final int REQUEST_CODE_CUSTOM = 132;


    /**
     * Both ID card sides share this one code; which side was shot comes back in the result
     * intent's contentType extra instead.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;





    /**
     * Set by startOCRLy and read later by recGeneral. Only the value 1 turns on orientation
     * detection; a missing option reads as 0 through getIntValue and leaves it off.
     */
    private int detectDirection;
    /**
     * Holds the callback of the most recent startOCRLy call. Every result path reads it. It is
     * null before the first call and after destroy, which is why each send checks it.
     */
    private JSCallback mJsCallback;

    /**
     * Runs on the UI thread because it shows Toasts and starts an activity. Expects options with a
     * type string and optional isAutoTakePhoto and detectDirection integers.
     */
    @JSMethod(uiThread = true)
    public void startOCRLy(JSONObject options, JSCallback jsCallback) {
        Log.e("lyggg","lyggg.scanFace.options="+options);


        mJsCallback = jsCallback;
        // Only an Activity can start an activity for a result here. With any other context the
        // method does nothing and JS gets no reply.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), CameraActivity.class);
            // The camera writes its image to this path. onActivityResult rebuilds the path from
            // FileUtil.getSaveFile instead of reading it from the result intent, so both calls
            // must resolve to the same file.
            intent.putExtra("outputFilePath", FileUtil.getSaveFile(mWXSDKInstance.getContext()).getAbsolutePath());
            intent.putExtra("nativeToken", OCR.getInstance(mWXSDKInstance.getContext()).getLicense());

            String type = options.getString("type");
            // A missing or empty type shows a toast and returns before anything is launched, so
            // this call never invokes the callback.
            if(TextUtils.isEmpty(type)){
                Toast.makeText(mWXSDKInstance.getContext(), "type为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only used for the two ID card types, where a value of exactly 1 sets nativeEnable.
            int isAutoTakePhoto =options.getIntValue("isAutoTakePhoto");
            detectDirection =options.getIntValue("detectDirection");

            // Any type not matched below keeps this default. For example, "999" launches with 105
            // and is later handled like "105": recognition with vertex locations and small
            // granularity.
            int startActivityForResultCode= REQUEST_CODE_GENERAL;
            if("IDCardFront".equals(type)){
                intent.putExtra("nativeEnable",isAutoTakePhoto==1);
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResultCode=REQUEST_CODE_CAMERA;
            }else if("IDCardBack".equals(type)){
                intent.putExtra("nativeEnable",isAutoTakePhoto==1);
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResultCode=REQUEST_CODE_CAMERA;
            }else if("bankCard".equals(type)){
                intent.putExtra("contentType", "bankCard");
                startActivityForResultCode=REQUEST_CODE_BANKCARD;
            }else if("passport".equals(type)){
                intent.putExtra("contentType", "passport");
                startActivityForResultCode=REQUEST_CODE_PASSPORT;
            }else {
                // Every type that is not an ID card, bank card or passport uses the general camera
                // mode. The type only picks the request code, and that code later decides the
                // recognition flags; for example, "106" leads to recGeneral(path, false, false).
                intent.putExtra("contentType", "general");
                if("106".equals(type)){
                    startActivityForResultCode=REQUEST_CODE_GENERAL_BASIC;
                }else  if ("107".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_ACCURATE_BASIC;
                } else  if ("105".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_GENERAL;
                } else  if ("108".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_ACCURATE;
                } else  if ("109".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_GENERAL_ENHANCED;
                } else  if ("110".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_GENERAL_WEBIMAGE;
                } else  if ("120".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_VEHICLE_LICENSE;
                } else  if ("121".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_DRIVING_LICENSE;
                } else  if ("122".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_LICENSE_PLATE;
                } else  if ("123".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_BUSINESS_LICENSE;
                } else  if ("124".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_RECEIPT;
                } else  if ("127".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_QRCODE;
                } else  if ("126".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_NUMBERS;
                } else  if ("128".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_BUSINESSCARD;
                } else  if ("131".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_VATINVOICE;
                } else  if ("130".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_LOTTERY;
                } else  if ("129".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_HANDWRITING;
                } else  if ("132".equals(type)) {
                    startActivityForResultCode=REQUEST_CODE_CUSTOM;
                }
            }


            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, startActivityForResultCode);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXLogUtils.e("lygg2.onActivityResult.requestCode="+requestCode+",data="+data);
        WXLogUtils.e("lygg2.onActivityResult.resultCode="+resultCode+",data="+data);
        if (resultCode== Activity.RESULT_OK){
            // Exceptions thrown while dispatching, before the asynchronous SDK call, are only
            // printed, and JS gets no reply for them.
            try {
                String filePath=FileUtil.getSaveFile(mWXSDKInstance.getContext()).getAbsolutePath();
                switch (requestCode){
                    case REQUEST_CODE_CAMERA: {//身份证正反面
                        // If the result intent is null or its contentType is empty or unknown, no
                        // recognition runs and no reply is sent.
                        if (data != null) {
                            String contentType = data.getStringExtra("contentType");
                            if (!TextUtils.isEmpty(contentType)) {
                                if ("IDCardFront".equals(contentType)) {
                                    recIDCard("front",filePath);
                                    
                                } else if ("IDCardBack".equals(contentType)) {

                                    recIDCard("back",filePath);
                                }
                            }
                        }

                        break;
                    }
                    // These three codes request outline vertex positions and small granularity;
                    // the codes in the next group use plain general recognition.
                    case REQUEST_CODE_GENERAL:
                    case REQUEST_CODE_ACCURATE_BASIC:
                    case REQUEST_CODE_ACCURATE:
                        recGeneral(filePath,true,true);
                        break;
                    case REQUEST_CODE_GENERAL_BASIC:
                    case REQUEST_CODE_GENERAL_ENHANCED:
                    case REQUEST_CODE_GENERAL_WEBIMAGE:
                    case REQUEST_CODE_VEHICLE_LICENSE:
                    case REQUEST_CODE_DRIVING_LICENSE:
                    case REQUEST_CODE_LICENSE_PLATE:
                    case REQUEST_CODE_BUSINESS_LICENSE:
                    case REQUEST_CODE_RECEIPT:
                    case REQUEST_CODE_QRCODE:
                    case REQUEST_CODE_NUMBERS:
                    case REQUEST_CODE_BUSINESSCARD:
                    case REQUEST_CODE_VATINVOICE:
                    case REQUEST_CODE_LOTTERY:
                    case REQUEST_CODE_HANDWRITING:
                        recGeneral(filePath,false,false);
                        break;
                    case REQUEST_CODE_BANKCARD:
                        recBankCard(filePath);
                        break;
                    case REQUEST_CODE_PASSPORT:
                        recPassport(filePath);
                        break;
                    case REQUEST_CODE_CUSTOM:
                        recCustom(filePath);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (resultCode== Activity.RESULT_CANCELED){
            // Leaving the camera without a result gives RESULT_CANCELED, which is reported as
            // status 2 together with a cancel message.
            JSONObject invoke = new JSONObject();
            invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
            invoke.put("status",2);
            invoke.put("msg","用户取消");
            if (mJsCallback != null) {
                mJsCallback.invoke(invoke);
            }
        }
    }



    /**
     * Recognizes one ID card side, "front" or "back", from the saved photo. The SDK answers
     * asynchronously through the listener. Direction detection is always on here, whatever the
     * detectDirection option says.
     */
    private void recIDCard(final String idCardSide, final String filePath) {
        Toast.makeText(mWXSDKInstance.getContext(), "识别中...", Toast.LENGTH_SHORT).show();

        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);

        OCR.getInstance(mWXSDKInstance.getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                Log.e("lygg", "res=" + result);
                // A null result, or a side other than "front" or "back", produces no reply.
                if (result != null) {
                    if (mJsCallback != null) {
                        if ("front".equals(idCardSide)) {
                            // The front payload has the shared fields plus address, ID number,
                            // birthday, name, gender and ethnicity. Each of these is added only
                            // when the SDK returned it, so JS must handle missing keys.
                            JSONObject invoke = new JSONObject();
                            invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
                            invoke.put("status",1);
                            invoke.put("imgPath",filePath);
                            invoke.put("direction",result.getDirection());
                            invoke.put("wordsResultNumber",result.getWordsResultNumber());
                            if(result.getAddress()!=null) invoke.put("address",result.getAddress().getWords());
                            if(result.getIdNumber()!=null) invoke.put("idNumber",result.getIdNumber().getWords());
                            if(result.getBirthday()!=null) invoke.put("birthday",result.getBirthday().getWords());
                            if(result.getName()!=null) invoke.put("name",result.getName().getWords());
                            if(result.getGender()!=null) invoke.put("gender",result.getGender().getWords());
                            if(result.getEthnic()!=null) invoke.put("ethnic",result.getEthnic().getWords());
                            // The whole image file as Base64; this value is null if the file could
                            // not be read.
                            invoke.put("bestImgBase64",imageToBase64(filePath));
                            if (mJsCallback != null) {
                                mJsCallback.invoke(invoke);
                            }
                            WXLogUtils.e("lyggg.invoke=" + invoke);
                        } else if ("back".equals(idCardSide)) {
                            // The back payload carries sign date, expiry date and issuing
                            // authority in place of the personal fields.
                            JSONObject invoke = new JSONObject();
                            invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
                            invoke.put("status",1);
                            invoke.put("imgPath",filePath);
                            invoke.put("direction",result.getDirection());
                            invoke.put("wordsResultNumber",result.getWordsResultNumber());

                            if(result.getSignDate()!=null) invoke.put("signDate",result.getSignDate().getWords());
                            if(result.getExpiryDate()!=null) invoke.put("expiryDate",result.getExpiryDate().getWords());
                            if(result.getIssueAuthority()!=null) invoke.put("issueAuthority",result.getIssueAuthority().getWords());
                            invoke.put("bestImgBase64",imageToBase64(filePath));

                            if (mJsCallback != null) {
                                mJsCallback.invoke(invoke);
                            }
                            WXLogUtils.e("lyggg.invoke=" + invoke);
                        }
                    }
                }
            }

            @Override
            public void onError(OCRError error) {

                Log.e("lygg", "err=" + error);
                Toast.makeText(mWXSDKInstance.getContext(), "err:" + error, Toast.LENGTH_SHORT).show();
                errorMsg(error+"");

            }
        });
    }

    /**
     * Sends the photo for bank card recognition and replies with the card number, bank name and
     * card type. No progress toast is shown here.
     */
    private void recBankCard( final String filePath){
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        OCR.getInstance(mWXSDKInstance.getContext()).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                JSONObject invoke = new JSONObject();
                invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
                invoke.put("status",1);
                invoke.put("imgPath",filePath);
                String bankCardNumber = result.getBankCardNumber();
                // Spaces are removed from the card number; for example, "1234 5678" becomes
                // "12345678".
                if(bankCardNumber!=null) invoke.put("bankCardNumber",bankCardNumber.replace(" ",""));
                if(result.getBankName()!=null) invoke.put("bankName",result.getBankName());
                if(result.getBankCardType()!=null){
                    // The card type is reported by its enum constant name.
                    if(result.getBankCardType().name()!=null) invoke.put("bankCardType",result.getBankCardType().name());
                }
                invoke.put("bestImgBase64",imageToBase64(filePath));
                if (mJsCallback != null) {
                    mJsCallback.invoke(invoke);
                }
                WXLogUtils.e("lyggg.invoke=" + invoke);
            }

            @Override
            public void onError(OCRError error) {

                Log.e("lygg", "err=" + error);
                Toast.makeText(mWXSDKInstance.getContext(), "err:" + error, Toast.LENGTH_SHORT).show();
                errorMsg(error+"");
            }
        });
    }

    /**
     * Passport recognition. The SDK's raw JSON response is parsed with fastjson and passed whole
     * as textObj, so its shape is whatever the service returns.
     */
    private void recPassport(final String filePath) {

        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(mWXSDKInstance.getContext()).recognizePassport(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                WXLogUtils.e("lyggg.invoke=" + result.getJsonRes());

                String jsonRes = result.getJsonRes();

                JSONObject invoke = new JSONObject();
                invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
                invoke.put("status",1);
                invoke.put("imgPath",filePath);
                invoke.put("textObj",JSONObject.parseObject(jsonRes));
                invoke.put("bestImgBase64",imageToBase64(filePath));
                if (mJsCallback != null) {
                    mJsCallback.invoke(invoke);
                }
                WXLogUtils.e("lyggg.invoke=" + invoke);
            }

            @Override
            public void onError(OCRError error) {

                Log.e("lygg", "err=" + error);
                Toast.makeText(mWXSDKInstance.getContext(), "err:" + error, Toast.LENGTH_SHORT).show();
                errorMsg(error+"");
            }
        });
    }


    /**
     * The location flag asks for outline vertex positions and the small flag asks for small
     * recognition granularity. Orientation detection follows the detectDirection field left by the
     * last startOCRLy call.
     */
    private void recGeneral(final String filePath,boolean location,boolean small) {

        GeneralParams param = new GeneralParams();
        param.setDetectDirection(detectDirection==1);// 是否检测图像朝向

        if(location){
            param.setVertexesLocation(true);// 是否返回文字外包多边形顶点位置
        }
        if(small){
            //识别粒度
            param.setRecognizeGranularity("small");
        }

        param.setImageFile(new File(filePath));
        OCR.getInstance(mWXSDKInstance.getContext()).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                // Joins the recognized words, each followed by a newline. For example, words "A"
                // and "B" give "A\nB\n", and an empty list gives an empty text.
                for (WordSimple wordSimple : result.getWordList()) {
                    Word word = (Word) wordSimple;
                    sb.append(word.getWords());
                    sb.append("\n");
                }
                Log.e("lygg", "sb=" + sb);
                JSONObject invoke = new JSONObject();
                invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
                invoke.put("status",1);
                invoke.put("imgPath",filePath);
                invoke.put("text",""+sb);
                invoke.put("bestImgBase64",imageToBase64(filePath));
                if (mJsCallback != null) {
                    mJsCallback.invoke(invoke);
                }
                WXLogUtils.e("lyggg.invoke=" + invoke);
            }
            @Override
            public void onError(OCRError error) {

                Log.e("lygg", "err=" + error);
                Toast.makeText(mWXSDKInstance.getContext(), "err:" + error, Toast.LENGTH_SHORT).show();
                errorMsg(error+"");
            }
        });
    }
    /**
     * Custom recognition with fixed template parameters. As with passports, the raw JSON response
     * is forwarded as textObj.
     */
    private void recCustom(final String filePath) {

        OcrRequestParams param = new OcrRequestParams();
        param.putParam("templateSign", "");
        param.putParam("classifierId", 0L);
        param.setImageFile(new File(filePath));
        OCR.getInstance(mWXSDKInstance.getContext()).recognizeCustom(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                WXLogUtils.e("lyggg.invoke=" + result.getJsonRes());

                String jsonRes = result.getJsonRes();
                JSONObject invoke = new JSONObject();
                invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
                invoke.put("status",1);
                invoke.put("imgPath",filePath);
                invoke.put("textObj",JSONObject.parseObject(jsonRes));
                invoke.put("bestImgBase64",imageToBase64(filePath));

                if (mJsCallback != null) {
                    mJsCallback.invoke(invoke);
                }
                WXLogUtils.e("lyggg.invoke=" + invoke);
            }

            @Override
            public void onError(OCRError error) {

                Log.e("lygg", "err=" + error);
                Toast.makeText(mWXSDKInstance.getContext(), "err:" + error, Toast.LENGTH_SHORT).show();
                errorMsg(error+"");
            }
        });
    }

    /**
     * Shared failure reply used by every onError: status 0, with the SDK error's string form in
     * errorMsg and a fixed failure message.
     */
    private void errorMsg(String errorMsg){
        JSONObject invoke = new JSONObject();
        invoke.put("plugin_creator","Copyright (C) 2019 samplemaker & 微信公众号(github):samplemaker,关注可咨询。");
        invoke.put("status",0);
        invoke.put("errorMsg",errorMsg);
        invoke.put("msg","识别失败");
        if (mJsCallback != null) {
            mJsCallback.invoke(invoke);
        }
    }

    @Override
    public void destroy() {

        mJsCallback = null;
    }


    /**
     * Reads the file at path and Base64-encodes it. Returns null for an empty path, or when
     * opening or reading throws. Base64.DEFAULT inserts line breaks, so the returned string
     * contains newlines.
     */
    private String imageToBase64(String path){
        if(TextUtils.isEmpty(path)){
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try{
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data,Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing in finally releases the stream whether the read succeeded or not; a failure
            // to close is only printed.
            if(null !=is){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
