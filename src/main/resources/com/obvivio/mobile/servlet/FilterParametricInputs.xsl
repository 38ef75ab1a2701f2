<?xml version="1.0" encoding="UTF-8"?>
<!--
  Reduces a report design to the parameters that the mobile client shows on its parametric input
  page (GetParametricInputsServlet). Every visible scalar parameter of the design, also those in
  parameter groups and cascading groups, becomes one parameter element with its name, prompt,
  data type, control type, whether a value is required, the default values and, for a static
  selection list, the values to choose from. Hidden parameters are left out.

  Output, inside the root element and the response element that every mobile response has:
  <getParametricInputs>
    <parameter name="" dataType="" controlType="" required="true|false" multiValue="true|false">
      <prompt/> <default/>* <selection value=""/>*
    </parameter>*
  </getParametricInputs>
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:d="http://www.eclipse.org/birt/2005/design"
    exclude-result-prefixes="d">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <actuatemobile>
      <response>
        <getParametricInputs>
          <xsl:apply-templates select="/d:report/d:parameters//d:scalar-parameter"/>
        </getParametricInputs>
      </response>
    </actuatemobile>
  </xsl:template>

  <xsl:template match="d:scalar-parameter[d:property[@name='hidden'] = 'true']"/>

  <xsl:template match="d:scalar-parameter">
    <parameter name="{@name}">
      <xsl:attribute name="dataType">
        <xsl:call-template name="property">
          <xsl:with-param name="name" select="'dataType'"/>
          <xsl:with-param name="default" select="'string'"/>
        </xsl:call-template>
      </xsl:attribute>
      <xsl:attribute name="controlType">
        <xsl:call-template name="property">
          <xsl:with-param name="name" select="'controlType'"/>
          <xsl:with-param name="default" select="'text-box'"/>
        </xsl:call-template>
      </xsl:attribute>
      <xsl:attribute name="required">
        <xsl:call-template name="property">
          <xsl:with-param name="name" select="'isRequired'"/>
          <xsl:with-param name="default" select="'false'"/>
        </xsl:call-template>
      </xsl:attribute>
      <xsl:attribute name="multiValue">
        <xsl:value-of select="d:property[@name='paramType'] = 'multi-value'"/>
      </xsl:attribute>
      <prompt>
        <xsl:choose>
          <xsl:when test="d:text-property[@name='promptText']">
            <xsl:value-of select="d:text-property[@name='promptText']"/>
          </xsl:when>
          <xsl:otherwise>
            <xsl:value-of select="@name"/>
          </xsl:otherwise>
        </xsl:choose>
      </prompt>
      <xsl:for-each select="d:simple-property-list[@name='defaultValue']/d:value | d:expression[@name='defaultValue']">
        <default>
          <xsl:value-of select="."/>
        </default>
      </xsl:for-each>
      <xsl:for-each select="d:structure-list[@name='selectionList']/d:structure">
        <selection value="{d:property[@name='value']}">
          <xsl:choose>
            <xsl:when test="d:text-property[@name='label']">
              <xsl:value-of select="d:text-property[@name='label']"/>
            </xsl:when>
            <xsl:when test="d:property[@name='label']">
              <xsl:value-of select="d:property[@name='label']"/>
            </xsl:when>
            <xsl:otherwise>
              <xsl:value-of select="d:property[@name='value']"/>
            </xsl:otherwise>
          </xsl:choose>
        </selection>
      </xsl:for-each>
    </parameter>
  </xsl:template>

  <!-- The value of the parameter's property, or the default when the design leaves it out. -->
  <xsl:template name="property">
    <xsl:param name="name"/>
    <xsl:param name="default"/>
    <xsl:choose>
      <xsl:when test="d:property[@name=$name]">
        <xsl:value-of select="d:property[@name=$name]"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$default"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
