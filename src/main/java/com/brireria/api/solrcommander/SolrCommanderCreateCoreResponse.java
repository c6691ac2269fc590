/*
 * Mutable holder for a create-core reply, a status code and the core name, converted to and from
 * XML by SolrCommanderCreateCoreResponseStaxUtil.
 */
package com.brireria.api.solrcommander;

public class SolrCommanderCreateCoreResponse
{
  //parameter
  private int     f_status     = 0;
  private String  f_corename   = null;

  //default constructor
  public SolrCommanderCreateCoreResponse()
  {
  }

  //constructor with all parameters
  public SolrCommanderCreateCoreResponse(
    int     a_status,
    String  a_corename)
  {
    f_status = a_status;
    f_corename = a_corename;
  }
  
  //copy constructor
  public SolrCommanderCreateCoreResponse(SolrCommanderCreateCoreResponse that)
  {
    f_status = that.f_status;
    f_corename = that.f_corename;
  }


  //getter
  public int getStatus()
  {
    return f_status;
  }
  public String getCorename()
  {
    return f_corename;
  }

  //setter
  public void setStatus(int a_status)
  {
    f_status = a_status;
  }
  public void setCorename(String a_corename)
  {
    f_corename = a_corename;
  }

  //toString
  public String toString()
  {
    StringBuilder sb = new StringBuilder("SolrCommanderCreateCoreResponse=>");
    sb.append(" status:").append(f_status);
    sb.append(" corename:").append(f_corename);
    
    return(sb.toString());
  }

}
