/*
 * Holds two JSON arrays as string constants. Each array describes a list of form fields as objects
 * with keys such as type, required, label, name, className, subtype, validationType, min and max.
 * The second array holds all eight entries of the first, with four more date entries placed just
 * before the closing datetime entry. Nothing here parses the text: callers get the raw string and
 * must parse it themselves. Any edit therefore has to keep it valid JSON, with each entry closed
 * by a brace and followed by a comma except the last.
 */
package com.renvonor.util;

/**
 * Only static string constants and no methods, so the key names and value formats inside the
 * strings are the whole contract with whatever reads them.
 */
public class ATestJSON {
    /**
     * Eight entries in order: a required text field limited by maxlength and flagged uniq, five
     * number fields, one date field and one datetime field. The bounds present follow the
     * validationType. "between" entries carry both min and max, "<" and "<=" carry only max, and
     * ">" and ">=" carry only min, so a reader must treat the other bound as absent. Bounds and
     * maxlength are JSON strings, not numbers, while required, uniq and showInGrid are booleans.
     * Date bounds are year-month-day, and datetime bounds add a T and hours:minutes without
     * seconds.
     */
    public static final String TEST_JSON = "[\n" +
            "  {\n" +
            "    \"type\": \"text\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"FullName\",\n" +
            "    \"name\": \"fullname\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"text\",\n" +
            "    \"maxlength\": \"10\",\n" +
            "    \"uniq\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age\",\n" +
            "    \"name\": \"age\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \"between\",\n" +
            "    \"min\": \"20\",\n" +
            "    \"max\": \"40\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age2\",\n" +
            "    \"name\": \"age2\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \"<\",\n" +
            "    \"max\": \"50\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age3\",\n" +
            "    \"name\": \"age3\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \">\",\n" +
            "    \"min\": \"18\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age4\",\n" +
            "    \"name\": \"age4\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \">=\",\n" +
            "    \"min\": \"18\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age5\",\n" +
            "    \"name\": \"age5\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \"<=\",\n" +
            "    \"max\": \"45\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"date\",\n" +
            "    \"required\": true,\n" +
            "    \"showInGrid\": true,\n" +
            "    \"label\": \"Employment Date\",\n" +
            "    \"name\": \"employment-date\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \"between\",\n" +
            "    \"min\": \"2000-10-01\",\n" +
            "    \"max\": \"2018-10-31\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"datetime\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"TestDate\",\n" +
            "    \"name\": \"testdate\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \"between\",\n" +
            "    \"min\": \"2000-10-01T01:02\",\n" +
            "    \"max\": \"2018-10-31T23:55\"\n" +
            "  }\n" +
            "]";

    /**
     * Twelve entries: the eight of TEST_JSON, with four date entries inserted before the datetime
     * one, each using one of <, <=, > and >= with a single bound. Those four reuse the name of the
     * employment-date entry and differ only in label and validationType, so anything that keys
     * fields by name finds five entries under one name. Two of the labels have two spaces before
     * the operator, which matters if labels are compared as text. One closing brace and the next
     * opening brace share a single concatenation line, which does not change the resulting text.
     */
    public static final String TEST_JSON2 = "[\n" +
            "  {\n" +
            "    \"type\": \"text\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"FullName\",\n" +
            "    \"name\": \"fullname\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"text\",\n" +
            "    \"maxlength\": \"10\",\n" +
            "    \"uniq\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age\",\n" +
            "    \"name\": \"age\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \"between\",\n" +
            "    \"min\": \"20\",\n" +
            "    \"max\": \"40\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age2\",\n" +
            "    \"name\": \"age2\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \"<\",\n" +
            "    \"max\": \"50\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age3\",\n" +
            "    \"name\": \"age3\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \">\",\n" +
            "    \"min\": \"18\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age4\",\n" +
            "    \"name\": \"age4\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \">=\",\n" +
            "    \"min\": \"18\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"number\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"Age5\",\n" +
            "    \"name\": \"age5\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"subtype\": \"number\",\n" +
            "    \"validationType\": \"<=\",\n" +
            "    \"max\": \"45\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"date\",\n" +
            "    \"required\": true,\n" +
            "    \"showInGrid\": true,\n" +
            "    \"label\": \"Employment Date\",\n" +
            "    \"name\": \"employment-date\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \"between\",\n" +
            "    \"min\": \"2000-10-01\",\n" +
            "    \"max\": \"2018-10-31\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"type\": \"date\",\n" +
            "    \"required\": true,\n" +
            "    \"showInGrid\": true,\n" +
            "    \"label\": \"Date  <\",\n" +
            "    \"name\": \"employment-date\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \"<\",\n" +
            "    \"max\": \"2018-10-31\"\n" +
            "  },\n"+
            "  {\n" +
            "    \"type\": \"date\",\n" +
            "    \"required\": true,\n" +
            "    \"showInGrid\": true,\n" +
            "    \"label\": \"Date  <=\",\n" +
            "    \"name\": \"employment-date\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \"<=\",\n" +
            "    \"max\": \"2018-10-31\"\n" +
            "  },\n" +"  {\n" +
            "    \"type\": \"date\",\n" +
            "    \"required\": true,\n" +
            "    \"showInGrid\": true,\n" +
            "    \"label\": \"Date >\",\n" +
            "    \"name\": \"employment-date\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \">\",\n" +
            "    \"min\": \"2000-10-01\"\n" +
            "  },\n"+
            "  {\n" +
            "    \"type\": \"date\",\n" +
            "    \"required\": true,\n" +
            "    \"showInGrid\": true,\n" +
            "    \"label\": \"Date >=\",\n" +
            "    \"name\": \"employment-date\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \">=\",\n" +
            "    \"min\": \"2000-10-01\"\n" +
            "  },\n"+
            "  {\n" +
            "    \"type\": \"datetime\",\n" +
            "    \"required\": true,\n" +
            "    \"label\": \"TestDate\",\n" +
            "    \"name\": \"testdate\",\n" +
            "    \"className\": \"form-control\",\n" +
            "    \"validationType\": \"between\",\n" +
            "    \"min\": \"2000-10-01T01:02\",\n" +
            "    \"max\": \"2018-10-31T23:55\"\n" +
            "  }\n" +
            "]";
}
