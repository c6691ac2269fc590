/*
 * Mutable holder for a create-core request's account, type and core name, which
 * SolrCommanderCreateCoreRequestStaxUtil writes to and reads from a "core" XML element.
 */
package com.brireria.api.solrcommander;

public class SolrCommanderCreateCoreRequest
{
  //parameter
  private Long    f_account    = null;
  private String  f_type       = null;
  private String  f_corename   = null;

  //default constructor
  public SolrCommanderCreateCoreRequest()
  {
  }

  //constructor with all parameters
  public SolrCommanderCreateCoreRequest(
    Long    a_account,
    String  a_type,
    String  a_corename)
  {
    f_account = a_account;
    f_type = a_type;
    f_corename = a_corename;
  }
  
  //copy constructor
  public SolrCommanderCreateCoreRequest(SolrCommanderCreateCoreRequest that)
  {
    f_account = that.f_account;
    f_type = that.f_type;
    f_corename = that.f_corename;
  }


  //getter
  public Long getAccount()
  {
    return f_account;
  }
  public String getType()
  {
    return f_type;
  }
  public String getCorename()
  {
    return f_corename;
  }

  //setter
  public void setAccount(Long a_account)
  {
    f_account = a_account;
  }
  public void setType(String a_type)
  {
    f_type = a_type;
  }
  public void setCorename(String a_corename)
  {
    f_corename = a_corename;
  }

  //toString
  public String toString()
  {
    // Unset fields print as "null". Example: account 5, type null and corename "abc" give
    // "SolrCommanderCreateCoreRequest=> account:5 type:null corename:abc".
    StringBuilder sb = new StringBuilder("SolrCommanderCreateCoreRequest=>");
    sb.append(" account:").append(f_account);
    sb.append(" type:").append(f_type);
    sb.append(" corename:").append(f_corename);
    
    return(sb.toString());
  }

}
