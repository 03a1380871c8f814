// Stand-in for the host program's API.
package com.procedural.cemodel;

public class CEGeometry
{
	public static class Material
	{
		private final String texture;

		public Material(String texture)
		{
			this.texture = texture;
		}

		public String getTexture()
		{
			return texture;
		}
	}
}
