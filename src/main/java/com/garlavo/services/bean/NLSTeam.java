/*
 * Holds one team's identity (id, code, name, city, external id), its score, its category links and
 * up to seven color strings, each read through its own getter. toString prints most fields but
 * leaves out playlistCatId and the fourth through seventh colors, so log output shows only part of
 * the team.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSTeam extends NLSBaseBean
{

	private static final long serialVersionUID = -4264544260251646922L;

	private String id;
	private String code;
	private String name;
	private String city;
	/**
	 * Stored as a string, so ordering or adding scores needs parsing first, and an unset score is
	 * null rather than 0.
	 */
	private String score;
	/**
	 * Category id and SEO name are separate strings with no link checked between them;
	 * playlistCatId is a third, independent id.
	 */
	private String catId;
	private String catSeoName;
	private String playlistCatId;
	/**
	 * Colors run from primary to seventh, each a plain string; no format is enforced, and any of
	 * them may be null when unset.
	 */
	private String primaryColor;
	private String secondaryColor;
	private String tertiaryColor;
	private String fourthColor;
	private String fifthColor;
	private String sixthColor;
	private String seventhColor;
	private String extId;

	public String getCatId()
	{
		return catId;
	}

	public String getCatSeoName()
	{
		return catSeoName;
	}

	public String getCity()
	{
		return city;
	}

	public String getCode()
	{
		return code;
	}

	public String getExtId()
	{
		return extId;
	}

	public String getFifthColor()
	{
		return fifthColor;
	}

	public String getFourthColor()
	{
		return fourthColor;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getPlaylistCatId()
	{
		return playlistCatId;
	}

	public String getPrimaryColor()
	{
		return primaryColor;
	}

	public String getScore()
	{
		return score;
	}

	public String getSecondaryColor()
	{
		return secondaryColor;
	}

	public String getSeventhColor()
	{
		return seventhColor;
	}

	public String getSixthColor()
	{
		return sixthColor;
	}

	public String getTertiaryColor()
	{
		return tertiaryColor;
	}

	@Override
	public String toString()
	{
		return "NLSTeam{" + "id='" + id + '\'' + ", code='" + code + '\'' + ", name='" + name + '\'' + ", city='" +
				city + '\'' + ", score='" + score + '\'' + ", catId='" + catId + '\'' + ", catSeoName='" + catSeoName +
				'\'' + ", primaryColor='" + primaryColor + '\'' + ", secondaryColor='" + secondaryColor + '\'' +
				", tertiaryColor='" + tertiaryColor + '\'' + ", extId='" + extId + '\'' + '}';
	}
}
