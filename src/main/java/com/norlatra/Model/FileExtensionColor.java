package com.norlatra.Model;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class FileExtensionColor extends Entity
{
	private long    m_nId;
	private String  m_strExtension;
	private int     m_nColor;
	
	/**
	 * class constructor
	 */
	public FileExtensionColor(long nId, String strExtension, int nColor)
	{
		//this is the default values
	    m_nId             = -1;
	    m_strExtension    = "";
	    m_nColor          = -1;
	    
	    setId(nId);
	    setExtension(strExtension);
	    setColor(nColor);
	}
	
	/**
	 * This method will deserialize the FileExtensionColor Object
	 * 
	 * @param strJson is String Object
	 * 
	 * @return No Return Value
	 */
	@Override
	public void deserialize( String strJson )
	{
		// If strJson does not parse, jsonObject stays null and the object keeps its current
		// values.
		JSONObject jsonObject = null;

		try
		{
			JSONTokener tokener = new JSONTokener(strJson);
			jsonObject = new JSONObject(tokener);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		if (jsonObject != null)
		{
			try 
			{
				// A missing or mistyped key throws and stops the block. Fields already set keep
				// the new values, and the rest keep the old ones.
				setId(jsonObject.getLong(DBConstants.FileExtensionsFields.Id.getColumnName()));
				setExtension(jsonObject.getString(DBConstants.FileExtensionsFields.Extension.getColumnName()));
				setColor(jsonObject.getInt(DBConstants.FileExtensionsFields.ExtensionColor.getColumnName()));
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * getColor()
	 * 
	 * @return int
	 */
	public int getColor()
	{
		return m_nColor;
	}
	
	/**
	 * getExtension()
	 * 
	 * @return String
	 */
	public String getExtension()
	{
		return m_strExtension;
	}
	
	/**
	 * getId()
	 * 
	 * @return long
	 */
	public long getId()
	{
		return m_nId;
	}
	
	/**
	 * This method will serialize the FileExtensionColor Object
	 * 
	 * @return  the JSON string, or an empty string on failure
	 */
	@Override
	public String serialize()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{ 
			jsonObject.put(DBConstants.FileExtensionsFields.Id.getColumnName(), getId());
			jsonObject.put(DBConstants.FileExtensionsFields.Extension.getColumnName(), getExtension());
			jsonObject.put(DBConstants.FileExtensionsFields.ExtensionColor.getColumnName(), getColor());
		}
		catch (JSONException e)
		{
			jsonObject = null;
			e.printStackTrace();
		}

		// Returns "" rather than null when building the JSON fails.
		return (jsonObject != null)? JSONObjectInstrumentation.toString(jsonObject):"";
	}
	
	/**
	 * setColor()
	 * 
	 * @param nColor
	 * 
	 * @return void
	 */
	public void setColor( int nColor )
	{
		m_nColor = nColor;
	}
	
	/**
	 * setExtension()
	 * 
	 * @param strExtension
	 * 
	 * @return void
	 */
	public void setExtension( String strExtension )
	{
		m_strExtension = strExtension;
	}
	
	/**
	 * setId()
	 * 
	 * @param nId
	 * 
	 * @return void
	 */
	public void setId( long nId )
	{
		m_nId = nId;
	}
}
