/*
 * Mutable holder for the answer to a core-existence check: a status code, a core name and whether
 * the core exists. SolrCommanderCheckCoreExistedResponseStaxUtil writes and parses it.
 */
package com.brireria.api.solrcommander;

public class SolrCommanderCheckCoreExistedResponse
{
  //parameter
  private int      f_status     = 0;
  /**
   * The only field that can be null; the writers leave out the corename element when it is.
   */
  private String   f_corename   = null;
  private boolean  f_coreexisted = false;

  //default constructor
  public SolrCommanderCheckCoreExistedResponse()
  {
  }

  //constructor with all parameters
  public SolrCommanderCheckCoreExistedResponse(
    int      a_status,
    String   a_corename,
    boolean  a_coreexisted)
  {
    f_status = a_status;
    f_corename = a_corename;
    f_coreexisted = a_coreexisted;
  }
  
  //copy constructor
  public SolrCommanderCheckCoreExistedResponse(SolrCommanderCheckCoreExistedResponse that)
  {
    f_status = that.f_status;
    f_corename = that.f_corename;
    f_coreexisted = that.f_coreexisted;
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
  public boolean getCoreexisted()
  {
    return f_coreexisted;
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
  public void setCoreexisted(boolean a_coreexisted)
  {
    f_coreexisted = a_coreexisted;
  }

  //toString
  public String toString()
  {
    StringBuilder sb = new StringBuilder("SolrCommanderCheckCoreExistedResponse=>");
    sb.append(" status:").append(f_status);
    sb.append(" corename:").append(f_corename);
    sb.append(" coreexisted:").append(f_coreexisted);

    return(sb.toString());
  }

}
