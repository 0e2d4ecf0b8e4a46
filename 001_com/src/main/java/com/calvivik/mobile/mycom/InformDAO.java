/*
 * Builds disclosure (告知) question beans from ContentProvider rows and reads a customer statement
 * text from a file. getInformInfoList filters rows by brand, category and code type. It parses
 * each row's JSON columns into question text, answer input types and answer descriptions. When a
 * row defines additional content, it also builds a nested additional question. analyzeDescription
 * turns a description array into per-question descriptions by pairing each entry with the input
 * type at the same index. It recurses for grid columns.
 */
package com.calvivik.mobile.mycom;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.ida.mycom.bean.InformInfo;
import com.calvivik.ida.mycom.bean.QADescription;
import com.calvivik.ida.mycom.bean.QuestionOption;
import com.calvivik.ida.mycom.bean.QuestionType;
import com.calvivik.ida.mycom.dao.IInformDAO;
import com.calvivik.ida.utils.HTMLSpirit;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StreamUtils;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.mobile.ConfigDataPath;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 当前类为告知信息的获取数据类，通过ContentProvider读取告知数据.
 */
public class InformDAO implements IInformDAO
{
	/** 标记 */
	private static final String TAG = "InformDAO";

	/** 上下文 */
	private Context mContext;

	/**
	 * 告知数据接口构造方法。
	 */
	public InformDAO()
	{
		// The context comes from the shared ContextUtil instance and is used for every provider
		// query.
		mContext = ContextUtil.getInstance();
	}

	/**
	 * 获取告知信息列表
	 * 
	 * @param brandId 品牌编号
	 * @param category 品类
	 * @param planType 类型
	 * @return 告知信息列表
	 * @throws Exception 读取数据出错时抛出异常
	 */
	@Override
	public List<InformInfo> getInformInfoList(String brandId, String category, String planType) throws Exception
	{
		// 查询投影
		String[] projection =
		{ "BrandID", "Category", "Code",
			"CodeType", "QuestionContext", "AnswerType",
			"AnswerItems", "InvestmentFlag", "AccMinAge",
			"AccMaxAge", "AccSex" };
		// All three filters are exact matches. A null argument does not widen the match.
		String selection = "BrandID=? and Category=? and CodeType=?";
		String[] selectionArgs =
		{ brandId, category, planType };
		String sortOrder = "Code";
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(ProviderConfig.URI_INFORM_LIST, projection, selection, selectionArgs, sortOrder);
		if (cursor == null)
		{
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		// The outer try's finally closes the cursor even when an error is rethrown.
		List<InformInfo> mListInfo;
		try
		{
			mListInfo = new ArrayList<InformInfo>();
			while (cursor.moveToNext())
			{
				// 单条记录解析失败时记录日志并继续下一条
				try
				{
					InformInfo mInfo = new InformInfo();

					/**
					 * 获取问题的内容。
					 */
					String contentsStr = cursor.getString(cursor.getColumnIndex("QuestionContext"));
					// QuestionContext may be a JSON array of strings, which becomes the question
					// text directly. It may also be an object carrying the additional content. An
					// object without AdditionalContext leaves the question text unset.
					Object jsonObj = new JSONTokener(contentsStr).nextValue();
					InformInfo informOfadditional = null;
					if (jsonObj instanceof JSONObject) {
						JSONObject ctsJson = (JSONObject)jsonObj;
						if (ctsJson.has("AdditionalContext")) {
							JSONArray additionalCts = ctsJson.getJSONArray("AdditionalContext");
							mInfo.setHasAdditionalOption(true);
							informOfadditional = new InformInfo();
							String[] addtionalContents = new String[additionalCts.length()];
							for (int i = 0; i < additionalCts.length(); i++)
							{
								addtionalContents[i] = additionalCts.getString(i);
							}
							informOfadditional.setQuestionContent(addtionalContents);
							// When additional content exists, the main question text is read from
							// the QAContext array instead.
							JSONArray contentJson = ctsJson.getJSONArray("QAContext");
							String[] contents = new String[contentJson.length()];
							for (int i = 0; i < contentJson.length(); i++)
							{
								contents[i] = contentJson.getString(i);
							}
							mInfo.setQuestionContent(contents);
						}
					} else if (jsonObj instanceof JSONArray) {
						JSONArray contentJson = (JSONArray) jsonObj;
						String[] contents = new String[contentJson.length()];
						for (int i = 0; i < contentJson.length(); i++)
						{
							contents[i] = contentJson.getString(i);
						}
						mInfo.setQuestionContent(contents);
					}
					mInfo.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
					String codeVersion = cursor.getString(cursor.getColumnIndex("Code"));
					if (!StringUtils.isNullOrEmpty(codeVersion))
					{
						// Code may carry a version prefix separated by "|". For example, "v2|A01"
						// gives version "v2" with serial and code "A01". "A01" alone sets serial
						// and code to "A01" and leaves the version unset.
						String[] vss = codeVersion.split("\\|");
						if (vss.length > 1)
						{
							mInfo.setSerial(vss[1]);
							mInfo.setCode(vss[1]);
							mInfo.setVersion(vss[0]);
						}
						else
						{
							mInfo.setSerial(codeVersion);
							mInfo.setCode(codeVersion);
						}
					}
					/**
					 * 获取问题的类型
					 */
					String qaTypesStr = cursor.getString(cursor.getColumnIndex("AnswerType"));
					mInfo.setAccMaxAge(cursor.getString(cursor.getColumnIndex("AccMaxAge")));
					mInfo.setAccMinAge(cursor.getString(cursor.getColumnIndex("AccMinAge")));
					mInfo.setAccSex(cursor.getString(cursor.getColumnIndex("AccSex")));
					// AnswerType is expected as an object whose QAAnswerType array holds one
					// integer type per question entry. Parameters and Fillout are set only when
					// present.
					Object jsonObj2 = new JSONTokener(qaTypesStr).nextValue();
					if (jsonObj2 instanceof JSONObject) {
						JSONObject answerTypeObj = (JSONObject)jsonObj2;
						JSONArray qaAnswerTypeArray = answerTypeObj.getJSONArray("QAAnswerType");
						QuestionType[] qaInputTypes = new QuestionType[qaAnswerTypeArray.length()];
						for (int i = 0; i < qaAnswerTypeArray.length(); i++)
						{
							qaInputTypes[i] = QuestionType.valueOf(qaAnswerTypeArray.getInt(i));
						}
						mInfo.setInputType(qaInputTypes);
						if (answerTypeObj.has("Parameters")) {
							mInfo.setParameters(answerTypeObj.getInt("Parameters"));
						}
						if (answerTypeObj.has("Fillout")) {
							mInfo.setFillout(answerTypeObj.getInt("Fillout"));
						}

						// Additional answer types go onto the additional question built from
						// AdditionalContext. If that question was not built, the null dereference
						// fails this row and it is skipped.
						if (answerTypeObj.has("AdditionalAnswerType")) {
							JSONArray additionalAnswerTypeArray = answerTypeObj.getJSONArray("AdditionalAnswerType");
							QuestionType[] addInputTypes = new QuestionType[additionalAnswerTypeArray.length()];
							for (int i = 0; i < additionalAnswerTypeArray.length(); i++)
							{
								addInputTypes[i] = QuestionType.valueOf(additionalAnswerTypeArray.getInt(i));
							}
							informOfadditional.setInputType(addInputTypes);
						}
					}

					mInfo.setInvestmentFlag(cursor.getString(cursor.getColumnIndex("InvestmentFlag")));
					/**
					 * 获取可选项的内容。
					 */
					String answerItems = cursor.getString(cursor.getColumnIndex("AnswerItems"));
					// With no answer items, the description becomes a one-element array holding
					// null rather than an empty array.
					if (!StringUtils.isNullOrEmpty(answerItems)) {
						Object jsonObject2 = new JSONTokener(answerItems).nextValue();
						// When there is an additional question and an object, AdditionalQA is
						// parsed with the additional input types and QADescription with the main
						// ones. An object without AdditionalValue sets no descriptions.
						if (informOfadditional != null && jsonObject2 instanceof JSONObject) {
							JSONObject objA = (JSONObject) jsonObject2;
							if (objA.has("AdditionalValue")) {
								String additionValue = objA.getString("AdditionalValue");
								mInfo.setAdditionalValue(additionValue);
								JSONArray addtionalQaArray = objA.getJSONArray("AdditionalQA");
								informOfadditional.setDescription(analyzeDescription(addtionalQaArray, informOfadditional.getInputType()));
								JSONArray array = objA.getJSONArray("QADescription");
								QADescription[] descriptionList = analyzeDescription(array, mInfo.getInputType());
								mInfo.setDescription(descriptionList);
							}

						} else {
							// Otherwise the value must be a JSON array. An object here fails the
							// cast and the row is skipped.
							JSONArray array = (JSONArray) jsonObject2;
							mInfo.setDescription(analyzeDescription(array, mInfo.getInputType()));
						}

					} else {
						mInfo.setDescription(new QADescription[1]);
					}
					mInfo.setAdditionalInfo(informOfadditional);
					mListInfo.add(mInfo);
				}
				catch (Exception e)
				{
					ILog.e(TAG, e);
				}
			}
		}
		catch(Exception e)
		{
			ILog.e(TAG, e);
			throw e;
		}
		finally
		{
			cursor.close();
		}

		return mListInfo;
	}

	/**
	 * 按问题类型解析问题描述
	 */
	private QADescription[] analyzeDescription(JSONArray descriptionArray,QuestionType[] inputTypes) throws JSONException {
		// Entry i is interpreted by inputTypes[i], so the type array must be at least as long as
		// the description array.
		QADescription[] descriptionList = new QADescription[descriptionArray.length()];
		for (int i = 0; i < descriptionArray.length(); i++)
		{
			QADescription description = new QADescription();
			QuestionType qa = inputTypes[i];
			JSONObject obj;
			switch (qa) {
				// Key and Value are parallel arrays. Key j becomes the stored option value and
				// Value j the shown text, so Value needs at least as many entries as Key.
				case Multiselect:
					obj = descriptionArray.getJSONObject(i);
					List<QuestionOption> options2 = new ArrayList<QuestionOption>();
					JSONArray keys2 = obj.getJSONArray("Key");
					JSONArray values2 = obj.getJSONArray("Value");
					for (int j = 0; j < keys2.length(); j++)
					{
						QuestionOption op = new QuestionOption();
						op.setOptionShow(values2.getString(j));
						op.setOptionValue(keys2.getString(j));
						options2.add(op);
					}
					description.setOptions(options2);
					break;
				// Radio options are built exactly like Multiselect options.
				case Radio:
					obj = descriptionArray.getJSONObject(i);
					List<QuestionOption> options = new ArrayList<QuestionOption>();
					JSONArray keys = obj.getJSONArray("Key");
					JSONArray values = obj.getJSONArray("Value");
					for (int j = 0; j < keys.length(); j++)
					{
						QuestionOption op = new QuestionOption();
						op.setOptionShow(values.getString(j));
						op.setOptionValue(keys.getString(j));
						options.add(op);
					}
					description.setOptions(options);
					break;
				case Grid:
					obj = descriptionArray.getJSONObject(i);
					description.setGridRowNum(obj.getInt("GridRowNum"));
					JSONArray gridTitles = obj.getJSONArray("GridTitle");
					String[] titles = new String[gridTitles.length()];
					for (int j = 0; j < gridTitles.length(); j++)
					{
						titles[j] = gridTitles.getString(j);
					}
					description.setGridTitles(titles);
					// GridAnswerType gives one input type per title column and is read only up to
					// the number of titles. The GridDescription entries are then parsed
					// recursively, using those column types by index.
					QuestionType[] qaType = new QuestionType[gridTitles.length()];
					JSONArray array = obj.getJSONArray("GridAnswerType");
					for (int j = 0; j < gridTitles.length(); j++)
					{
						qaType[j] = QuestionType.valueOf(array.getInt(j));
					}
					description.setGridInputType(qaType);
					JSONArray gridDescriptionsJson = obj.getJSONArray("GridDescription");
					description.setGridDescriptions(analyzeDescription(gridDescriptionsJson, qaType));
					break;
				case FillIn:
					obj = descriptionArray.getJSONObject(i);
					description.setQaType(obj.getString("QAType"));
					description.setMax(obj.getInt("Max"));
					description.setMin(obj.getInt("Min"));
					// A missing SubmitFlag defaults to true. A present flag is true only for
					// exactly "Y".
					if (obj.has("SubmitFlag")) {
						description.setSubmitFlag("Y".equals(obj.getString("SubmitFlag")));
					}else{
						description.setSubmitFlag(true);
					}
					break;
				// Other question types get an empty description object, so the result array still
				// has one entry per input element.
				default:
					break;
			}
			descriptionList[i] = description;
		}
		return descriptionList;
	}

	/**
	 * The statement is read from one fixed configured path for every brandId.
	 */
	@Override
	public String getCustomerStatement(String brandId)
	{
		String result = "";
		String path = ConfigDataPath.CUSTOMER_STATEMENT_PATH;
		File file = new File(path);
		try
		{
			// A missing file leaves the result as the empty string.
			if (file.exists())
			{
				InputStream is = new FileInputStream(file);
				String s = StreamUtils.readStringFully(is);
				// The whole file content is passed to HTMLSpirit, with its full length as the
				// limit.
				result = HTMLSpirit.splitAndFilterString(s, s.length());
			}
		}
		catch (Exception e)
		{
			ILog.e(TAG, e);
		}
		return result;
	}

}
