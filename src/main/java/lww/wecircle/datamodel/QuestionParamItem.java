package lww.wecircle.datamodel;

import java.util.List;

/**
 * One question of a questionnaire as it is sent to the server (as JSON): title, type and the
 * option texts.
 */
public class QuestionParamItem {

    private String title;
    private int type;
    private List<String> options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
