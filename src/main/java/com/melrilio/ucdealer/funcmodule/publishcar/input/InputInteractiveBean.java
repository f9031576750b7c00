package com.melrilio.ucdealer.funcmodule.publishcar.input;

import java.io.Serializable;
import java.util.List;

/**
 * One input step that the publish-car web page asks the app to show (title, prompt, buttons, the
 * kind of input and its options, and the values it already has). Gson reads it from the page's
 * JSON, so the field names are the page's keys.
 */
public class InputInteractiveBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String title;
    private String subtitle;
    private String prompt;
    private String btn_pre;
    private String btn_next;
    /** the input screen to show; for text: 0 plain, 1 text, 2 textarea */
    private int inputtype;
    private int mode;
    private int length;
    private String unit;
    private List<SaleCarInteractiveDataBean> data;
    private List<SaleCarInteractiveOptionBean> option;
    private SaleCarInteractiveDatepickerBean datepicker;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getBtn_pre() {
        return btn_pre;
    }

    public String getBtn_next() {
        return btn_next;
    }

    public int getInputtype() {
        return inputtype;
    }

    public int getMode() {
        return mode;
    }

    public int getLength() {
        return length;
    }

    public String getUnit() {
        return unit;
    }

    public List<SaleCarInteractiveDataBean> getData() {
        return data;
    }

    public List<SaleCarInteractiveOptionBean> getOption() {
        return option;
    }

    public SaleCarInteractiveDatepickerBean getDatepicker() {
        return datepicker;
    }

    /** A value the step already has. */
    public static class SaleCarInteractiveDataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /** A wheel of choices: its key, unit and entries. */
    public static class SaleCarInteractiveOptionBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String key;
        private String unit;
        private List<SaleCarInteractiveSubvalueBean> subvalue;

        public String getKey() {
            return key;
        }

        public String getUnit() {
            return unit;
        }

        public List<SaleCarInteractiveSubvalueBean> getSubvalue() {
            return subvalue;
        }
    }

    /** An entry of a wheel: the text shown and the value sent. */
    public static class SaleCarInteractiveSubvalueBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /** A date picker: the date format, the earliest and latest date, the step and the alias. */
    public static class SaleCarInteractiveDatepickerBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String format;
        private String min;
        private String max;
        private int interval;
        private String[] alias;

        public String getFormat() {
            return format;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public int getInterval() {
            return interval;
        }

        public String[] getAlias() {
            return alias;
        }
    }
}
