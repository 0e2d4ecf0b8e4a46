/*
 * Decides whether every local file a plan needs is present on disk. It reads the plan's JSON file
 * and turns its productObj array into PolicyNodeMeta nodes. From those nodes it works out which
 * term, rule, picture, voice, rate-table and attachment files should exist, and hands that list to
 * the inherited isAllFileExist. Any exception along the way yields false rather than propagating.
 */
package com.calvivik.mobile.utils;

import com.calvivik.ida.utils.AbsDataChecker;
import com.calvivik.mid.business.PolicyNodeMeta;
import com.calvivik.mid.datatype.EAreaBenefit;
import com.calvivik.mid.datatype.EBenefitAttachment;
import com.calvivik.mid.datatype.EStringArray;
import com.calvivik.mid.datatype.EUmbrellaBenefit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

public class DataChecker extends AbsDataChecker {

    private final static  String TAG="DataChecker";


    /**
     *
     * check the file resource of plan is OK to read;
     */
    @Override
    public boolean checkPlanSrcComplete(String brandId,String planId)throws Exception{
        boolean result = false;
        try {

            // The plan's JSON file is the starting point: if it is absent, the check returns false
            // without parsing anything.
            String terminal = EBTFilePathHelper.getJsonFileName(brandId + "", planId + "");
            File termFile = new File(terminal);
            if (!termFile.exists()) {
                return false;
            }
            ArrayList<File> fileList = new ArrayList<File>();
            EBTFileOption EBTFileOption = new EBTFileOption();
            // The read goes through EBTFileOption with the user id from EBTGetAdviceInfo. The
            // result must be a JSON object whose productObj member is an array; otherwise
            // getAsJsonObject or getAsJsonArray throws and the catch returns false.
            String str = EBTFileOption.EBTReadFile(terminal, EBTGetAdviceInfo.getUid());
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(str);
            JsonElement productObj = el.getAsJsonObject().get("productObj"); //得到为json的字符串

            str = productObj.getAsJsonArray().toString();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            ArrayList<PolicyNodeMeta> pnmList = gson.fromJson(str, new TypeToken<ArrayList<PolicyNodeMeta>>() {
            }.getType());

            // Each optional node adds its expected file only when the node is present, so a plan
            // without terms or rules is not failed for lacking those files.
            if (getNodeByFieldName("policyTermURL", pnmList) != null)    //check the term
                fileList.add(new File(EBTFilePathHelper.getTermFileName(brandId + "", planId + "")));
            if (getNodeByFieldName("ERuleURL", pnmList) != null)    //check the Rule file
                fileList.add(new File(EBTFilePathHelper.getRuleFileName(brandId + "", planId + "")));
            getNodeByFieldName("chapterURL", pnmList);
            PolicyNodeMeta pnm = getNodeByFieldName("catloguePictureURL", pnmList);
            // One picture file is expected for each entry in the node's string array, by index:
            // three image entries mean picture files 0, 1 and 2.
            if (pnm != null) { //check the picture Num
                String[] imgs = ((EStringArray) pnm.getEBTValue()).getValue();
                for (int i = 0; i < imgs.length; i++) {
                    fileList.add(new File(EBTFilePathHelper.getPictureFileName(brandId + "", planId + "", i)));
                }
            }

            // Every voice-package URL in each area-benefit node maps to one expected local voice
            // file, named from that URL.
            ArrayList<PolicyNodeMeta> eareabenefitNodes = getNodesByDataType("eareabenefit", pnmList);
            for (PolicyNodeMeta pn : eareabenefitNodes) {
                if (pn != null) {
                    ArrayList<String> urlList = (ArrayList<String>) ((EAreaBenefit) pn.getEBTValue()).getVoicePackage();
                    for (int i = 0; i < urlList.size(); i++) {

                        String urlStr = urlList.get(i);
                        fileList.add(new File(EBTFilePathHelper.getProductVoiceName(brandId + "", planId + "", urlStr)));

                    }
                }
            }


            // Umbrella-benefit nodes add their voice packages the same way as area-benefit nodes.
            ArrayList<PolicyNodeMeta> umbrellbenefitNodes = getNodesByDataType("EUmbrellaBenefit", pnmList);
            for (PolicyNodeMeta pn : umbrellbenefitNodes) {
                if (pn != null) {
                    ArrayList<String> urlList = ((EUmbrellaBenefit) pn.getEBTValue()).getVoicePackage();
                    for (int i = 0; i < urlList.size(); i++) {

                        String urlStr = urlList.get(i);
                        fileList.add(new File(EBTFilePathHelper.getProductVoiceName(brandId + "", planId + "",  urlStr)));


                    }
                }
            }


            PolicyNodeMeta pagekageUrlNode = getNodeByFieldName("RateTableDBUrl", pnmList);
            if (pagekageUrlNode!=null){
                fileList.add(new File(EBTFilePathHelper.getRateDbFileName(brandId + "", planId + "")));
            }


            // An attachment database file, named after the node's field name, is expected only
            // when the attachment carries a non-null db URL.
            ArrayList<PolicyNodeMeta> proposalEBenefitAttachment = getNodesByDataType("EBenefitAttachment", pnmList);
            for (PolicyNodeMeta pn : proposalEBenefitAttachment) {
                if (pn != null) {
                    String dbRarUrl=((EBenefitAttachment) pn.getEBTValue()).getDb();
                    String fileNameWithField=pn.getFieldName();
                    if(dbRarUrl!=null){
                        fileList.add(new File(EBTFilePathHelper.getProposalAttachmentDbFileName(brandId + "", planId + "",fileNameWithField)));
                    }

                }
            }



            // With none of these nodes present the list is empty, and the answer then rests on how
            // isAllFileExist treats an empty list.
            result = isAllFileExist(fileList);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
