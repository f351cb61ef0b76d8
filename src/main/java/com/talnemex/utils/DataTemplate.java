/*
 * Fills a text template from named string parameters. The constructor parses the template once.
 * Each bracketed part containing :SECTION becomes a nested sub-template, then each $name:...$
 * marker becomes a parameter slot, and both are replaced by MessageFormat indices into a list of
 * expressions. getString formats with each expression's current text, so parameters set after
 * construction are read at format time. A section renders empty when all its parameters are empty.
 */
package com.talnemex.utils;

import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataTemplate
{
	private static final String PARAMETER_CH_CAST = "CH_CAST";
	private static final String PARAMETER_CH_NAME = "CH_NAME";
	private static final String PARAMETER_TALNEMEX_HASH = "TALNEMEX_HASH";

	/**
	 * Group 1 is the name before the first colon. The rest of the marker up to the closing $ holds
	 * options, which ExpressionParam searches for :QUOTES.
	 */
	private static final Pattern PATTERN_VARIABLES = Pattern.compile("\\$([^\\$:]*):[^$]*\\$");
	private static final Pattern PATTERN_VARIABLES_WO_QUOTES = Pattern.compile("\\$([^\\$:]*):[^$]*\\$");
	/**
	 * Example: [&c=$CH_CAST:SECTION$] has inner text &c=$CH_CAST:SECTION$, whose variable is
	 * CH_CAST; the outer template keeps {0} and the section template becomes &c={0}.
	 */
	private static final Pattern PATTERN_SECTON = Pattern.compile("\\[([^\\]]*:SECTION[^\\]]*)\\]");

	/**
	 * Shared by every expression of this template through the non-static inner classes, and read
	 * only when getString formats.
	 */
	protected final Map<String, String> mParams = new HashMap<String, String>();
	private final ITemplateExpression mExpression;

	public DataTemplate(String data)
	{
		mExpression = new ExpressionString(data);
	}

	public void setChCast(String value)
	{
		mParams.put(PARAMETER_CH_CAST, value);
	}

	public void setChName(String value)
	{
		mParams.put(PARAMETER_CH_NAME, value);
	}

	public void setHash(String value)
	{
		mParams.put(PARAMETER_TALNEMEX_HASH, value);
	}

	public void setParameter(String paramName, String value)
	{
		mParams.put(paramName, value);
	}

	public String getString()
	{
		return mExpression.toString();
	}

	public void clearParameters()
	{
		// Keys stay in the map with empty values; these render the same as unset parameters,
		// because ExpressionParam treats empty as "".
		for (Map.Entry<String, String> entry : mParams.entrySet())
			entry.setValue("");
	}

	private interface ITemplateExpression
	{
		boolean isEmpty();

		String toString();
	}

	private class ExpressionString implements ITemplateExpression
	{
		private final boolean isEmpty;
		private final MessageFormat mTemplateString;
		protected final List<ITemplateExpression> mExpressions = new ArrayList<ITemplateExpression>();

		public ExpressionString(String templateString)
		{
			// Sections are replaced first so their inner variables belong to the nested expression
			// and not to this one.
			Matcher sections = PATTERN_SECTON.matcher(templateString);

			while (sections.find())
			{
				String value = sections.group(0);
				String rule = sections.group(1);
				// replace swaps every identical occurrence for the first index, while the matcher
				// keeps scanning the unmodified original string.
				templateString = templateString.replace(value, '{' + String.valueOf(mExpressions.size()) + '}');
				mExpressions.add(new ExpressionSectionString(rule));
			}

			Matcher variables = PATTERN_VARIABLES.matcher(templateString);

			while (variables.find())
			{
				String value = variables.group(0);
				String name = variables.group(1);
				templateString = templateString.replace(value, '{' + String.valueOf(mExpressions.size()) + '}');
				mExpressions.add(new ExpressionParam(name, value));
			}

			isEmpty = TextUtils.isEmpty(templateString);
			// Literal apostrophes and braces left in the template text are interpreted as
			// MessageFormat syntax.
			mTemplateString = new MessageFormat(templateString);
		}

		@Override
		public String toString()
		{
			return mTemplateString.format(mExpressions.toArray());
		}

		@Override
		public boolean isEmpty()
		{
			// With literal text present, the expression is empty only when every sub-expression is
			// empty, so literal text alone does not keep a section visible.
			if (!isEmpty)
			{
				for (ITemplateExpression expression : mExpressions)
				{
					if (!expression.isEmpty())
						return false;
				}
				return true;
			}

			return isEmpty;
		}
	}

	private class ExpressionSectionString extends ExpressionString
	{
		public ExpressionSectionString(String section)
		{
			super(section);
		}

		@Override
		public String toString()
		{
			// Example: with CH_CAST unset, the section above gives ""; with CH_CAST set to x, it
			// gives &c=x.
			if (super.isEmpty())
				return "";
			return super.toString();
		}
	}

	private class ExpressionParam implements ITemplateExpression
	{
		private static final String QUOTES = ":QUOTES";

		private final String mParamName;
		private final boolean mIsQuotes;

		public ExpressionParam(String name, String value)
		{
			mParamName = name;
			mIsQuotes = value.contains(QUOTES);
		}

		@Override
		public String toString()
		{
			// A null or empty value renders as ""; quotes are added only around a non-empty value.
			String value = mParams.get(mParamName);
			if (TextUtils.isEmpty(value))
				value = "";
			else if (mIsQuotes)
				value = '\'' + value + '\'';

			return value;
		}

		@Override
		public boolean isEmpty()
		{
			return TextUtils.isEmpty(mParams.get(mParamName));
		}
	}
}
