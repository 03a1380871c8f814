package com.esri.prt.export.unreal;

import com.esri.cgac.AbstractRuleFileInfo;
import com.esri.cgac.AbstractRuleFileInfo.CGAEntry;
import com.esri.lang.cga.ast.Annotation;
import com.esri.lang.cga.ast.FloatLiteral;
import com.esri.lang.cga.ast.ITypedNode;
import com.esri.lang.cga.ast.StrLiteral;
import com.procedural.cemodel.AbstractDerivableSource;
import com.procedural.cga.CGAAttributeList;

import java.util.Arrays;

/**
 * Shapes on rule files whose attributes carry @Enum annotations.
 */
class Shapes
{
	static AbstractDerivableSource shape(String ruleFile, CGAEntry... attributes)
	{
		return new AbstractDerivableSource(ruleFile, ruleFile, ruleFile, "Lot", new CGAAttributeList(new AbstractRuleFileInfo(attributes)));
	}

	/**
	 * Strings become string literals, numbers float literals, and a node stays as it is.
	 */
	static CGAEntry enumAttribute(String name, Object... values)
	{
		ITypedNode[] params = Arrays.stream(values)
			.map(v -> v instanceof ITypedNode ? (ITypedNode) v : v instanceof String ? new StrLiteral((String) v) : new FloatLiteral(((Number) v).doubleValue()))
			.toArray(ITypedNode[]::new);
		return new CGAEntry(name, new Annotation(Annotation.Enum.ENUM.label, params));
	}
}
