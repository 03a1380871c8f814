// Stand-in for the host program's API.
package com.esri.prt.export;

import org.corebounce.caf.AdaptableField;

public class GeometryGeneralSettings extends GeneralSettings
{
	public enum ExportGeometry
	{
		MODELS,
		SHAPES;

		/**
		 * Shapes are exported as they are, through the identity rule.
		 */
		public boolean requiresIdentityRule()
		{
			return this == SHAPES;
		}
	}

	@AdaptableField(name = "Export Geometry")
	public ExportGeometry exportGeometry = ExportGeometry.MODELS;
}
