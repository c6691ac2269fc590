/*
 * Mutable holder for the two values of a core-existence check request, an account number and a
 * type string, which SolrCommanderCheckCoreExistedRequestStaxUtil reads from and writes to XML.
 */
package com.brireria.api.solrcommander;

public class SolrCommanderCheckCoreExistedRequest
{
  //parameter
  private Long    f_account    = null;
  private String  f_type       = null;

  //default constructor
  public SolrCommanderCheckCoreExistedRequest()
  {
  }

  //constructor with all parameters
  public SolrCommanderCheckCoreExistedRequest(
    Long    a_account,
    String  a_type)
  {
    f_account = a_account;
    f_type = a_type;
  }
  
  //copy constructor
  public SolrCommanderCheckCoreExistedRequest(SolrCommanderCheckCoreExistedRequest that)
  {
    f_account = that.f_account;
    f_type = that.f_type;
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

  //setter
  public void setAccount(Long a_account)
  {
    f_account = a_account;
  }
  public void setType(String a_type)
  {
    f_type = a_type;
  }

  //toString
  public String toString()
  {
    StringBuilder sb = new StringBuilder("SolrCommanderCheckCoreExistedRequest=>");
    sb.append(" account:").append(f_account);
    sb.append(" type:").append(f_type);
    
    return(sb.toString());
  }

}
