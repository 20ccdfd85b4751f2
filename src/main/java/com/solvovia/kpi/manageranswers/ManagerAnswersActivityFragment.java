/*
 * Shows one employee's answers to a single question as a read-only list, with the employee name,
 * the question text and the total score above it. newInstance stores the inputs as arguments.
 * onCreate builds an empty adapter, onCreateView finds the views and attaches that adapter,
 * onActivityCreated builds the presenter, and onResume asks the presenter to load. The presenter's
 * callback then fills the views through the show methods. That order matters: the presenter must
 * exist before onResume, and the views before any show call.
 */
package com.solvovia.kpi.manageranswers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovia.kpi.Injection;
import com.solvovia.kpi.R;
import com.solvovia.kpi.data.questions.Answer;
import com.solvovia.kpi.util.ResourcesUtils;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ManagerAnswersActivityFragment extends Fragment implements ManagerAnswersContract.View {

    public static final String TAG = "ManagerAnswers";

    public static final String ARGUMENT_EMPLOYEE_ID = "ARGUMENT_EMPLOYEE_ID";
    public static final String ARGUMENT_EMPLOYEE_NAME = "ARGUMENT_EMPLOYEE_NAME";
    public static final String ARGUMENT_QUESTION_ID = "ARGUMENT_QUESTION_ID";
    public static final String ARGUMENT_QUESTION_TYPE = "ARGUMENT_QUESTION_TYPE";
    public static final String ARGUMENT_QUESTION_MESSAGE = "ARGUMENT_QUESTION_MESSAGE";
    public static final String ARGUMENT_TOTAL_SCORE = "ARGUMENT_TOTAL_SCORE";
    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its current list are
     * reattached if only the view is rebuilt.
     */
    private AnswersAdapter mListAdapter;

    /**
     * Built in onCreateView, so setProgressIndicator may only be called once the view exists.
     */
    private ProgressDialog progressDialog;
    private TextView mEmployeeName;
    private ManagerAnswersContract.UserActionsListener mActionsListener;
    private TextView mQuestionHeader;
    private TextView mTotalSum;
    private RecyclerView recyclerView;
    private ImageButton btnBack;

    /**
     * The values go into the argument Bundle rather than fields, so they survive recreation of the
     * fragment; onResume reads them back on every resume.
     */
    public static ManagerAnswersActivityFragment newInstance (int employeeId, String employeeName, String question, int questionId, int questionType, double total_score) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_EMPLOYEE_ID, employeeId);
        arguments.putString(ARGUMENT_EMPLOYEE_NAME, employeeName);
        arguments.putInt(ARGUMENT_QUESTION_ID, questionId);
        arguments.putString(ARGUMENT_QUESTION_MESSAGE, question);
        arguments.putInt(ARGUMENT_QUESTION_TYPE, questionType);
        arguments.putDouble(ARGUMENT_TOTAL_SCORE, total_score);
        ManagerAnswersActivityFragment fragment = new ManagerAnswersActivityFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty list, so getItemCount is 0 until showAnswers supplies data; a null
        // list would be rejected by setList.
        mListAdapter = new AnswersAdapter(new ArrayList<Answer>(0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after onCreateView, with the repository from Injection; onResume
        // dereferences mActionsListener and relies on this having run first.
        mActionsListener = new ManagerAnswersPresenter(
                Injection.provideQuestionsRepository(getContext()), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_manager_answers, container, false);
        mEmployeeName = (TextView) root.findViewById(R.id.employee_name);
        mQuestionHeader = (TextView) root.findViewById(R.id.questions_header);
        mTotalSum = (TextView) root. findViewById(R.id.total_sum);
        recyclerView = (RecyclerView) root.findViewById(R.id.questions_list);
        recyclerView.setAdapter(mListAdapter);
        // A GridLayoutManager with one column lays rows out like a plain vertical list.
        int numColumns = 1;
        // Tells the RecyclerView that changes to its items never change its own size, so it can
        // skip a relayout of itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),numColumns));

        // Spinner style, indeterminate, and not dismissed by touches outside it, so the user
        // cannot close it while loading.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        btnBack = (ImageButton) root.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the whole activity rather than popping the fragment,
                // since the activity holds only this one fragment.
                getActivity().finish();
            }
        });
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, so returning to this screen fetches the answers again;
        // newInstance puts every key, so these reads do not fall back to the Bundle defaults.
        int employeeId = getArguments().getInt(ARGUMENT_EMPLOYEE_ID);
        String employeeName = getArguments().getString(ARGUMENT_EMPLOYEE_NAME);
        String question = getArguments().getString(ARGUMENT_QUESTION_MESSAGE);
        int questionId = getArguments().getInt(ARGUMENT_QUESTION_ID);
        int questionType = getArguments().getInt(ARGUMENT_QUESTION_TYPE);
        double total_score = getArguments().getDouble(ARGUMENT_TOTAL_SCORE);
        mActionsListener.loadAnswerDetail(employeeId, employeeName, question, questionId, questionType,
                total_score);

    }

    @Override
    public void setProgressIndicator(boolean active) {
        // cancel hides the dialog the same way dismiss does; no cancel listener is set, so nothing
        // else runs.
        if (active) {
            progressDialog.show();
        } else {
            progressDialog.cancel();
        }
    }

    @Override
    public void showAnswers(List<Answer> answers) {
        Log.e(TAG,"showAnswers  "+answers.size());
        // The incoming list replaces the adapter's list itself, and every row is rebound.
        mListAdapter.replaceData(answers);
    }

    @Override
    public void showEmployeeName(String name) {
        mEmployeeName.setText(name);
    }

    @Override
    public void showTotalSum(float sum) {
        Log.e(TAG,"showTotalSum  "+sum);
        // String.valueOf on a float always shows a decimal part, so a sum of 4 is shown as "4.0".
        mTotalSum.setText(String.valueOf(sum));
    }

    @Override
    public void showQuestionTitle(String question) {
        Log.e(TAG,"showQuestionTitle  "+question);
        mQuestionHeader.setText(question);
    }


    /**
     * getItemViewType treats the position just past the last answer as the footer, but
     * getItemCount adds that slot only when useFooter returns true. Here it returns false, so for
     * 3 answers the count is 3 and every bound position from 0 to 2 is an answer row.
     */
    private class AnswersAdapter extends RecyclerView.Adapter {
        private List<Answer> answers;

        private int TYPE_NORMAL = 0;
        private int TYPE_FOOTER = 1;

        public AnswersAdapter(ArrayList<Answer> answers) {
            setList(answers);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // The view type from getItemViewType picks item_footer or the item_question row
            // layout.
            if(viewType == TYPE_FOOTER) {
                View footerView = inflater.inflate(R.layout.item_footer, parent, false);
                holder = new FooterViewHolder(footerView);

            } else {
                // Inflate the custom layout

                View answerView = inflater.inflate(R.layout.item_question, parent, false);
                holder = new ViewHolder(answerView);
            }
            // Return a new holder instance
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer holders carry no data, so only answer rows are bound.
            if(holder instanceof ViewHolder) {

                Answer answer = answers.get(position);
                String title = "";
                String comment = "";
                // -2 marks a null answer: updateRating then takes its else branch, so the
                // not-available button gets the normal colour, no stars are selected, and the
                // title and comment are empty.
                int rating = -2;
                if (answer != null) {
                    title = answer.getCollegueName();
                    comment = answer.getComment();
                    rating = answer.getRating();
                }

                // Set item views based on your views and data model
                ((ViewHolder) holder).title.setText(title);
                ((ViewHolder) holder).commentBox.setText(comment);
                ((ViewHolder) holder).updateRating(rating);

            }
        }

        public void replaceData(List<Answer> answers) {
            setList(answers);
            notifyDataSetChanged();
        }

        private void setList(List<Answer> answers) {
            // checkNotNull throws NullPointerException on a null list, so answers is never null
            // afterwards and getBasicItemCount can call size safely.
            this.answers = Preconditions.checkNotNull(answers);
        }

        @Override
        public int getItemCount() {
            int itemCount = getBasicItemCount();
            if( useFooter() )
                itemCount++;
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {

            // With 3 answers, positions 0 to 2 are normal rows and position 3 would be the footer.
            return (position == getBasicItemCount()) ? TYPE_FOOTER : TYPE_NORMAL;
        }

        private int getBasicItemCount() {
            return answers.size();
        }

        private boolean useFooter(){
            return false;
        }


        /**
         * Holds one answer row: the colleague name, the comment, the not-available button and five
         * star images indexed 0 to 4.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public EditText commentBox;
            public Button notAvailableBtn;
            public ImageView[] imageViews = new ImageView[5];

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.titleQuestion);
                commentBox = (EditText) itemView.findViewById(R.id.commentBox);
                // Making the comment box unfocusable keeps it from opening the keyboard, so the
                // manager can read the comment but not edit it.
                commentBox.setFocusableInTouchMode(false);
                commentBox.setFocusable(false);
                notAvailableBtn = (Button) itemView.findViewById(R.id.notAvailableBtn);
                imageViews[0] = (ImageView) itemView.findViewById(R.id.starBtn01);
                imageViews[1] = (ImageView) itemView.findViewById(R.id.starBtn02);
                imageViews[2] = (ImageView) itemView.findViewById(R.id.starBtn03);
                imageViews[3] = (ImageView) itemView.findViewById(R.id.starBtn04);
                imageViews[4] = (ImageView) itemView.findViewById(R.id.starBtn05);

            }

            public void updateRating(int rating) {

                // -1 paints the not-available button in the pressed colour. Any other negative
                // except -2 leaves the button colour as it was, while -2 and ratings of 0 or more
                // get the normal colour.
                if (rating < 0 && rating != -2) {
                    //Not available
                    if (rating == -1) {
                        notAvailableBtn.setBackgroundColor(ResourcesUtils.
                                getColor(getContext(), R.color.button_message_press));
                    }
                } else {
                    notAvailableBtn.setBackgroundColor(ResourcesUtils.
                            getColor(getContext(), R.color.button_message));
                }
                // The first rating stars are selected. For example, rating 3 selects stars 0 to 2
                // and clears 3 and 4, any negative rating clears all five, and anything above 5
                // selects all five.
                for (int i = 0; i < 5; i++) {
                    if ( i < rating) {
                        imageViews[i].setImageResource(R.mipmap.ic_star_selected);
                    } else {
                        imageViews[i].setImageResource(R.mipmap.ic_star_nonselect);
                    }
                }
            }
        }

        /**
         * The footer row binds no data, so its holder keeps only the inflated view.
         */
        public class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
