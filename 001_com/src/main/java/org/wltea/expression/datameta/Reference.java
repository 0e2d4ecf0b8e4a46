/*
 * Binds one expression token to its argument constants so the function or operator can be checked
 * once and run later. The constructor asks the function table or the operator to verify the
 * arguments and keeps only the data type of the returned constant. execute() then dispatches on
 * the same token type to compute the real result. dataType is set only in the constructor, so
 * later setToken or setArgs calls do not recompute it.
 */
package org.wltea.expression.datameta;

import org.wltea.expression.ExpressionToken;
import org.wltea.expression.IllegalExpressionException;
import org.wltea.expression.function.FunctionExecution;

/**
 * 缓存函数或操作符的对象.
 * 
 */
public class Reference {

	/** 表达式要素. */
	private ExpressionToken token;

	/** 函数或操作符使用的参数. */
	private Constant[] arguments;

	/** 返回值类型. */
	private BaseDataMeta.DataType dataType;

	/**
	 * 构造方法.
	 * 
	 * @param token
	 *            表达式要素
	 */
	public Reference(ExpressionToken token, Constant[] arguments) throws IllegalExpressionException {
		this.token = token;
		this.arguments = arguments;
		// For a token that is neither a function nor an operator, nothing is verified and dataType
		// stays null; a failed verification throws IllegalExpressionException out of the
		// constructor.
		if (ExpressionToken.ETokenType.ETOKEN_TYPE_FUNCTION == token.getTokenType()) {
			Constant retValue = FunctionExecution.varify(token.getFunctionName(), token.getStartPosition(), arguments);
			dataType = retValue.getDataType();
		} else if (ExpressionToken.ETokenType.ETOKEN_TYPE_OPERATOR == token.getTokenType()) {
			Constant retValue = token.getOperator().verify(token.getStartPosition(), arguments);
			dataType = retValue.getDataType();
		}
	}

	/**
	 * Returns null when the token was neither a function nor an operator at construction.
	 */
	public BaseDataMeta.DataType getDataType() {
		return dataType;
	}

	/**
	 * 获取arguments属性的值.
	 * 
	 * @return arguments属性的值
	 */
	public Constant[] getArgs() {
		// Returns the internal array itself, so element changes made by the caller affect later
		// execute() calls.
		return arguments;
	}

	/**
	 * 设置arguments属性的值.
	 * 
	 */
	public void setArgs(Constant[] arguments) {
		this.arguments = arguments;
	}

	/**
	 * 获取token属性的值.
	 * 
	 * @return token属性的值
	 */
	public ExpressionToken getToken() {
		return token;
	}

	/**
	 * 设置token属性的值.
	 * 
	 */
	public void setToken(ExpressionToken token) {
		this.token = token;
	}

	/**
	 * 对token表示的<b>函数</b>或<b>操作符</b>，按照缓存的参数完成计算.
	 * 
	 * @return 执行结果
	 * @throws IllegalExpressionException
	 *             函数或操作符的执行产生的异常
	 */
	public Constant execute() throws IllegalExpressionException {
		Constant ret;
		// Any other token type fails here rather than in the constructor, so such a Reference can
		// be built but not executed.
		if (ExpressionToken.ETokenType.ETOKEN_TYPE_OPERATOR == token.getTokenType()) {
			ret = token.getOperator().execute(arguments);
		} else if (ExpressionToken.ETokenType.ETOKEN_TYPE_FUNCTION == token.getTokenType()) {
			ret = FunctionExecution.execute(token.getFunctionName(), token.getStartPosition(), arguments);
		} else {
			throw new IllegalExpressionException("不支持的Reference执行异常");
		}
		return ret;
	}

}
