<?xml version="1.0" encoding="UTF-8"?>
<!-- Medical records of the kind "Discharge" (templateId extension Discharge_*) as an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:v3="urn:hl7-org:v3"
    exclude-result-prefixes="v3">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/v3:ClinicalDocument">
    <html>
      <head><title><xsl:value-of select="v3:title"/></title></head>
      <body>
        <h1><xsl:value-of select="v3:title"/></h1>
        <xsl:apply-templates select="v3:recordTarget/v3:patientRole/v3:patient"/>
        <p>Date: <xsl:value-of select="v3:effectiveTime/@value"/></p>
        <xsl:apply-templates select="v3:component/v3:structuredBody/v3:component/v3:section"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="v3:patient">
    <p>Patient: <xsl:value-of select="v3:name/v3:given"/><xsl:text> </xsl:text><xsl:value-of select="v3:name/v3:family"/>, born <xsl:value-of select="v3:birthTime/@value"/></p>
  </xsl:template>

  <xsl:template match="v3:section">
    <h2><xsl:value-of select="v3:title"/></h2>
    <p><xsl:value-of select="v3:text"/></p>
  </xsl:template>
</xsl:stylesheet>
