/*
 * Gives each position of the contact grid its span count, with wider and narrower cells when the
 * adapter has a quick-access section.
 */
package garritor.goodbox.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Decides how many grid spans each item of the contact grid takes.
 *
 */
public class  ContactSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    ContactGridAdapter adapter;

    public ContactSpanSizeLookup(ContactGridAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int i) {

        int returnSpan=5;

        // Position 0 takes 10 spans and the next quickAccessUsers.size() positions take 2; with 3
        // users, positions 1 to 3 get 2 and later ones 5.
        if((adapter.hasQuickAccess())){

                if(i==0)   {

                    returnSpan=10;
                }
            else  if(i<adapter.quickAccessUsers.size()+1){

                    returnSpan=2;

                }

        }
         return returnSpan;
    }
}
