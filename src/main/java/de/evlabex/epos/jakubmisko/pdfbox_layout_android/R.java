package de.evlabex.epos.jakubmisko.pdfbox_layout_android;

public final class R
{

    public static final class string
    {

        private string()
        {
        }

        public static final int app_name = 0x7f0f02db;
    }


    private R()
    {
    }
}
