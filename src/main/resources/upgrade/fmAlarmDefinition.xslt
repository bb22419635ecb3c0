<?xml version="1.0" encoding="UTF-8"?>
<!--
    Migrates an older alarm definition file. The older file is taken to have the current
    structure without a namespace: its root becomes alarmDefinitions and every element is copied into
    the current namespace (the default namespace declared here); attributes, text and comments are
    copied as they are.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns="http://www.ericsson.com/esa">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
    <xsl:strip-space elements="*"/>

    <xsl:template match="/*">
        <alarmDefinitions>
            <xsl:apply-templates select="@*|node()"/>
        </alarmDefinitions>
    </xsl:template>

    <xsl:template match="*">
        <xsl:element name="{local-name()}">
            <xsl:apply-templates select="@*|node()"/>
        </xsl:element>
    </xsl:template>

    <xsl:template match="@*|text()|comment()">
        <xsl:copy/>
    </xsl:template>
</xsl:stylesheet>
