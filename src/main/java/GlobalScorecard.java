import javax.microedition.lcdui.Form;

public class GlobalScorecard extends Form {

    public GlobalScorecard(Sumo2_M2 midlet) {
        super("");
    }

    public void start() {
    }
}
