/*
 * Shows one employee's detail screen: name, job, avatar and a list of questions the user rates
 * with one to five stars, marks as not available, or comments on. newInstance packs the employee
 * values into the arguments bundle. onResume reads them back and hands them to the presenter,
 * which drives the screen through the contract's View methods. The calls come in a fixed order:
 * onCreate builds the empty adapter, onCreateView wires the views, onActivityCreated creates the
 * presenter, and onResume starts loading. The adapter puts a header row at position 0 and a footer
 * row after the last question, so every row handler converts its adapter position to a question
 * index before calling the presenter.
 */
package com.solvovia.kpi.employeedetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvovia.kpi.Injection;
import com.solvovia.kpi.R;
import com.solvovia.kpi.data.questions.Answer;
import com.solvovia.kpi.data.questions.Question;
import com.solvovia.kpi.util.ResourcesUtils;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class EmployeeDetailActivityFragment extends Fragment implements EmployeeDetailContract.View {

    /**
     * Bundle keys written by newInstance and read back in onResume; both sides must use the same
     * constants.
     */
    public static final String ARGUMENT_EMPLOYEE_ID = "EMPLOYEE_ID";
    public static final String ARGUMENT_EMPLOYEE_NAME = "EMPLOYEE_NAME";
    public static final String ARGUMENT_EMPLOYEE_JOB = "EMPLOYEE_JOB";
    public static final String ARGUMENT_EMPLOYEE_AVATAR = "EMPLOYEE_AVATAR";
    public static final String ARGUMENT_EMPLOYEE_PERF = "EMPLOYEE_PERF";
    public static final String ARGUMENT_EMPLOYEE_ATTI = "EMPLOYEE_ATTI";
    /**
     * Presenter; stays null until onActivityCreated, so the click handlers set up in onCreateView
     * only touch it when a click happens, after it exists.
     */
    private EmployeeDetailContract.UserActionsListener mActionsListener;
    private TextView mEmployeeName;
    private TextView mEmployeeJob;
    private TextView mQuestionsHeader;
    private QuestionsAdapter mListAdapter;
    private RecyclerView recyclerView;
    private ImageButton btnBack;
    private ProgressDialog progressDialog;
    /**
     * Set in onResume and read when the header row binds, so the header avatar loads from the most
     * recently resumed arguments.
     */
    private String employeeAvatarUrl;

    /**
     * Values go into the fragment arguments rather than fields, because the framework keeps
     * arguments when it recreates the fragment, and onResume reads them again each time.
     */
    public static EmployeeDetailActivityFragment newInstance(int employeeId,
                                                             String employeeName,
                                                             String employeeJob,
                                                             String employeeAvatarUrl,
                                                             boolean employeePerformed,
                                                             boolean employeeAttitude) {
        Bundle arguments = new Bundle();

        arguments.putInt(ARGUMENT_EMPLOYEE_ID, employeeId);
        arguments.putString(ARGUMENT_EMPLOYEE_NAME, employeeName);
        arguments.putString(ARGUMENT_EMPLOYEE_JOB, employeeJob);
        arguments.putString(ARGUMENT_EMPLOYEE_AVATAR, employeeAvatarUrl);
        arguments.putBoolean(ARGUMENT_EMPLOYEE_PERF, employeePerformed);
        arguments.putBoolean(ARGUMENT_EMPLOYEE_ATTI, employeeAttitude);

        EmployeeDetailActivityFragment fragment = new EmployeeDetailActivityFragment();

        fragment.setArguments(arguments);

        return fragment;

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created empty before any view exists so onCreateView can attach it; real
        // questions arrive later through showQuestions.
        mListAdapter = new QuestionsAdapter(new ArrayList<Question>(0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter receives three repositories plus this fragment as its View, and calls back
        // into the methods below.
        this.mActionsListener = new EmployeeDetailPresenter(Injection.providePrefsRepository(getContext()),
                Injection.provideQuestionsRepository(getContext()), Injection.provideDatabaseRepository(getContext()), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_employee_detail, container, false);

        mEmployeeName = (TextView) root.findViewById(R.id.employee_name);
        mEmployeeJob = (TextView) root.findViewById(R.id.tv_subheader);
        mQuestionsHeader = (TextView) root.findViewById(R.id.questions_header);
        recyclerView = (RecyclerView) root.findViewById(R.id.questions_list);
        recyclerView.setAdapter(mListAdapter);
        // A grid with one column lays rows out like a plain vertical list.
        int numColumns = 1;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), numColumns));
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The spinner cannot be dismissed by tapping outside it; only setProgressIndicator(false)
        // hides it.
        progressDialog.setCanceledOnTouchOutside(false);
        btnBack = (ImageButton) root.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsListener.clickBackButton();

            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        String employeeName = getArguments().getString(ARGUMENT_EMPLOYEE_NAME);
        String employeeJob = getArguments().getString(ARGUMENT_EMPLOYEE_JOB);
        employeeAvatarUrl = getArguments().getString(ARGUMENT_EMPLOYEE_AVATAR);
        // If an argument is missing, the id falls back to -1 and both flags fall back to false,
        // and these values still go to the presenter.
        int employeeId = getArguments().getInt(ARGUMENT_EMPLOYEE_ID, -1);
        boolean performed = getArguments().getBoolean(ARGUMENT_EMPLOYEE_PERF, false);
        boolean atti = getArguments().getBoolean(ARGUMENT_EMPLOYEE_ATTI, false);

        // This runs on every resume, so returning to this screen reloads the employee detail.
        mActionsListener.loadEmployeeDetail(employeeId, employeeName, employeeJob, performed, atti);
    }

    @Override
    public void setProgressIndicator(boolean active) {
        if (active) {
            progressDialog.show();
        } else {
            progressDialog.cancel();
        }
    }

    @Override
    public void showEmployeeName(String name, String job) {
        mEmployeeJob.setText(job);
        mEmployeeName.setText(name);
    }

    @Override
    public void showMissingEmployee() {
        mEmployeeName.setText("No data");
    }

    @Override
    public void showQuestionsHeader(String name) {
        mQuestionsHeader.setText(name);
    }

    @Override
    public void showQuestions(List<Question> questionList) {
        mListAdapter.replaceData(questionList);
    }

    @Override
    public void showSubmitArea() {
        mListAdapter.setSubmitArea(true);
    }

    @Override
    public void hideSubmitArea() {

        mListAdapter.setSubmitArea(false);
    }


    @Override
    public void showNextArea() {
        mListAdapter.setNextArea(true);
    }

    @Override
    public void hideNextArea() {
        mListAdapter.setNextArea(false);
    }

    @Override
    public void showMissingQuestions() {
        // getView() is null before the view is created or after it is destroyed, and a Snackbar
        // needs a view to attach to, so the message is dropped in that case.
        if (getView() == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(getView(), "No questions", Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void showError(String message) {
        if (getView() == null) {
            return;
        }
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void scrollToTop() {
        // Position 0 is the header row, so this scrolls to the avatar rather than to the first
        // question.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void updateQuestion(int index, Question question) {
        // Only the backing list changes and no notify is sent, so a row already on screen keeps
        // its current content until it is rebound.
        mListAdapter.updateQuestion(index, question);
    }

    @Override
    public void finishView() {
        getActivity().finish();
    }

    /**
     * Wraps the question list with one header row and one footer row; adapter positions are offset
     * by one from question indices.
     */
    private class QuestionsAdapter extends RecyclerView.Adapter {

        private List<Question> mQuestions;
        /**
         * View type codes returned by getItemViewType and dispatched on in onCreateViewHolder.
         */
        private int TYPE_NORMAL = 0;
        private int TYPE_FOOTER = 1;
        private int TYPE_HEADER = 2;
        /**
         * Flags read only while rows bind; the setters send no notify, so a change shows when the
         * header or footer is next bound, for example after replaceData.
         */
        private boolean mSubmitAreaState = false;
        private boolean mNextAreaState = true;
        private final RequestManager glide;
        public QuestionsAdapter(ArrayList<Question> questions) {
            setList(questions);
            // Glide is bound to the fragment's context; the constructor runs in onCreate, when
            // that context is already available.
            glide = Glide.with(getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // viewHolder type
            RecyclerView.ViewHolder holder;

            if (viewType == TYPE_FOOTER) {
                View footerView = inflater.inflate(R.layout.item_footer, parent, false);
                holder = new FooterViewHolder(footerView);
            } else if (viewType == TYPE_HEADER) {
                View headerView = inflater.inflate(R.layout.item_header, parent, false);
                holder = new HeaderViewHolder(headerView);
            } else {
                View questionView = inflater.inflate(R.layout.item_question, parent, false);
                holder = new ViewHolder(questionView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof HeaderViewHolder) {
                // The header label follows the submit flag: if submit is shown the header reads
                // attitude, otherwise performance.
                if (mSubmitAreaState) {
                    ((HeaderViewHolder) holder).detail.setText(getString(R.string.attitude));
                } else {
                    ((HeaderViewHolder) holder).detail.setText(getString(R.string.performance));
                }

                glide.load(employeeAvatarUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_default_avatar)
                        .dontAnimate()
                        .into(((HeaderViewHolder) holder).avatar);
            }

            if (holder instanceof ViewHolder) {

                // The header occupies position 0, so adapter position 3 maps to question index 2.
                int truth_position = position;

                if (useHeader()) {
                    truth_position -= 1;
                }

                Question question = mQuestions.get(truth_position);

                Answer answer = question.getAnswer();
                String comment = "";
                // -2 marks an unanswered question; updateRating shows it with all stars empty and
                // the not-available button in its normal color.
                int rating = -2;

                if (answer != null) {
                    comment = answer.getComment();
                    rating = answer.getRating();
                }
                ((ViewHolder) holder).questionTitle.setText(question.getQuestion());
                ((ViewHolder) holder).commentBox.setText(comment);
                ((ViewHolder) holder).updateRating(rating);
            }

            // The footer rebinding applies the current next and submit flags to the two button
            // areas.
            if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).showNextArea(mNextAreaState);
                ((FooterViewHolder) holder).showSubmitArea(mSubmitAreaState);
            }
        }



        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView questionTitle;
            public EditText commentBox;
            /**
             * Five star views; star i (0-based) sets rating i + 1.
             */
            public ImageView[] imageViews = new ImageView[5];
            public Button notAvailableBtn;


            public ViewHolder(View itemView) {
                super(itemView);
                questionTitle = (TextView) itemView.findViewById(R.id.titleQuestion);
                commentBox = (EditText) itemView.findViewById(R.id.commentBox);

                // The watcher also fires when onBindViewHolder calls setText, so binding a row
                // sends the existing comment back to the presenter through typeComment.
                commentBox.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        int position = offsetAdapterPosition(ViewHolder.this.getAdapterPosition());
                        mActionsListener.typeComment(position, editable.toString());
                    }
                });

                notAvailableBtn = (Button) itemView.findViewById(R.id.notAvailableBtn);
                notAvailableBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = offsetAdapterPosition(ViewHolder.this.getAdapterPosition());
                        mActionsListener.clickNotAvailable(pos);
                        // The stars and button are repainted right away, without waiting for the
                        // adapter to rebind this row.
                        updateRating(-1);
                    }
                });

                imageViews[0] = (ImageView) itemView.findViewById(R.id.starBtn01);
                imageViews[1] = (ImageView) itemView.findViewById(R.id.starBtn02);
                imageViews[2] = (ImageView) itemView.findViewById(R.id.starBtn03);
                imageViews[3] = (ImageView) itemView.findViewById(R.id.starBtn04);
                imageViews[4] = (ImageView) itemView.findViewById(R.id.starBtn05);

                imageViews[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = offsetAdapterPosition(ViewHolder.this.getAdapterPosition());
                        mActionsListener.changeRating(pos, 1);
                        updateRating(1);
                    }
                });

                imageViews[1].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = offsetAdapterPosition(ViewHolder.this.getAdapterPosition());
                        mActionsListener.changeRating(pos, 2);
                        updateRating(2);
                    }
                });

                imageViews[2].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = offsetAdapterPosition(ViewHolder.this.getAdapterPosition());
                        mActionsListener.changeRating(pos, 3);
                        updateRating(3);
                    }
                });

                imageViews[3].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = offsetAdapterPosition(ViewHolder.this.getAdapterPosition());
                        mActionsListener.changeRating(pos, 4);
                        updateRating(4);
                    }
                });

                imageViews[4].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = offsetAdapterPosition(ViewHolder.this.getAdapterPosition());
                        mActionsListener.changeRating(pos, 5);
                        updateRating(5);
                    }
                });

            }

            /**
             * Rating -1 means not available: the button is highlighted and no stars are filled.
             * Rating -2 or any value from 0 up uses the normal button color. Values below -2 leave
             * the button color unchanged.
             */
            public void updateRating(int rating) {

                if (rating >= 0 || rating == -2) {
                    notAvailableBtn.setBackgroundColor(ResourcesUtils.getColor(getContext(), R.color.button_message));
                } else if (rating == -1) {
                    notAvailableBtn.setBackgroundColor(ResourcesUtils.getColor(getContext(), R.color.button_message_press));
                }

                // The first `rating` stars are filled; for example rating 3 fills stars 0 to 2 and
                // clears stars 3 and 4. Any negative rating fills none.
                for (int i = 0; i < 5; i++) {
                    if (i < rating) {
                        imageViews[i].setImageResource(R.mipmap.ic_star_selected);
                    } else {
                        imageViews[i].setImageResource(R.mipmap.ic_star_nonselect);
                    }
                }
            }
        }


        /**
         * Holds the next, save and submit buttons; each button forwards its click straight to the
         * presenter.
         */
        public class FooterViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout mSubmitArea;
            private LinearLayout mNextArea;

            public FooterViewHolder(View itemView) {
                super(itemView);

                mSubmitArea = (LinearLayout) itemView.findViewById(R.id.submitArea);
                mNextArea = (LinearLayout) itemView.findViewById(R.id.nextArea);

                Button nextButton = (Button) itemView.findViewById(R.id.nextBtn);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActionsListener.clickNextButton();
                    }
                });

                Button saveButton = (Button) itemView.findViewById(R.id.saveBtn);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActionsListener.clickSaveButton();
                    }
                });

                Button submitButton = (Button) itemView.findViewById(R.id.submitBtn);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActionsListener.clickSubmitButton();
                    }
                });
            }

            /**
             * GONE takes the area out of the layout entirely, so the footer shrinks when the area
             * is hidden.
             */
            public void showSubmitArea(boolean value) {
                if (value) {
                    mSubmitArea.setVisibility(View.VISIBLE);
                } else {
                    mSubmitArea.setVisibility(View.GONE);
                }
            }

            public void showNextArea(boolean value) {
                if (value) {
                    mNextArea.setVisibility(View.VISIBLE);
                } else {
                    mNextArea.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Header row: a label chosen by the submit flag and the avatar loaded through Glide.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView detail;
            public ImageView avatar;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                detail = (TextView) itemView.findViewById(R.id.header_employee_detail);
                avatar = (ImageView) itemView.findViewById(R.id.header_avatar);
            }

        }

        /**
         * notifyDataSetChanged rebinds every row, including the header and footer, so flags set
         * earlier take effect here too.
         */
        public void replaceData(List<Question> questions) {
            setList(questions);
            notifyDataSetChanged();
        }

        private void setList(List<Question> questions) {
            // checkNotNull throws NullPointerException on null, which keeps mQuestions non-null
            // for getItemCount and the bind code.
            mQuestions = Preconditions.checkNotNull(questions);
        }

        private void setSubmitArea(boolean value) {
            // No notify is sent here; the new state shows on the next bind.
            mSubmitAreaState = value;
        }

        private void setNextArea(boolean value) {
            mNextAreaState = value;
        }

        /**
         * Question count plus header and footer; for example 5 questions give 7 rows, and an empty
         * list still gives 2.
         */
        @Override public int getItemCount() {

            int itemCount = getBasicItemCount();
            if (useHeader()) itemCount++;
            if (useFooter()) itemCount++;
            return itemCount;
        }

        /**
         * Turns an adapter position into a question index by removing the header offset; adapter
         * position 1 becomes question 0.
         */
        public int offsetAdapterPosition(int pos) {
            if (useHeader()) {
                return pos - 1;
            } else {
                return pos;
            }
        }

        /**
         * With 5 questions, position 0 is the header, positions 1 to 5 are questions, and position
         * 6 (5 + 1) is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (useHeader()) {

                if (position == 0) {
                    return TYPE_HEADER;
                }
                else if (position == getBasicItemCount() + 1) {
                    return TYPE_FOOTER;
                }
                else return TYPE_NORMAL;

            } else if (useFooter()) {

                if (position == getBasicItemCount())
                    return TYPE_FOOTER;
                else return TYPE_NORMAL;

            } else return TYPE_NORMAL;
        }

        public void updateQuestion(int index, Question question) {
            // Replaces the entry at a question index, not an adapter position; the index must lie
            // within the current list.
            mQuestions.set(index, question);
        }

        private int getBasicItemCount() {
            return mQuestions.size();
        }

        /**
         * Fixed to true, so getItemCount and getItemViewType always reserve a footer row.
         */
        private boolean useFooter() {
            return true;
        }

        /**
         * Fixed to true, so every position lookup is shifted by the header row.
         */
        private boolean useHeader() {
            return true;
        }

    }

}
