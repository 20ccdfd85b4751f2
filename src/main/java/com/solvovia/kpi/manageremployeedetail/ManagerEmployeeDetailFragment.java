/*
 * Shows one employee's name, job, avatar and scored questions in two sections, performance then
 * attitude, each with a header and a footer total. newInstance stores the inputs as arguments, and
 * every onResume reads them again and asks the presenter to load. The presenter answers through
 * showEmployeeName and showQuestions, which hand the lists to the inner adapter. The presenter is
 * created in onActivityCreated, so onResume and every click rely on it. A tapped row sends the
 * question data kept in its ViewHolder back to the presenter, which opens the answers screen.
 */
package com.solvovia.kpi.manageremployeedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvovia.kpi.Injection;
import com.solvovia.kpi.R;
import com.solvovia.kpi.data.questions.Question;
import com.solvovia.kpi.manageranswers.ManagerAnswersActivity;
import com.solvovia.kpi.util.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManagerEmployeeDetailFragment extends Fragment implements ManagerEmployeeDetailContract.View {

    public static final String ARGUMENT_EMPLOYEE_ID = "EMPLOYEE_ID";
    public static final String ARGUMENT_EMPLOYEE_NAME = "EMPLOYEE_NAME";
    public static final String ARGUMENT_EMPLOYEE_POS = "EMPLOYEE_POS";
    public static final String ARGUMENT_EMPLOYEE_AVATAR = "EMPLOYEE_AVATAR";
    public static final String TAG = "ManagerEmployeeDetail";

    /**
     * Null until onActivityCreated; the back button and row taps call it.
     */
    private ManagerEmployeeDetailContract.UserActionsListener mActionsListener;
    private QuestionsAdapter mListAdapter;
    private TextView mEmployeeName;
    private TextView mEmployeePosition;
    /**
     * Set in onResume and read by the section 0 header when it binds.
     */
    private String employeeAvatarUrl;
    private SwipeRefreshLayout swipeRefreshLayout;

    public ManagerEmployeeDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so onCreateView can give it the layout manager; its constructor needs
        // getContext, which is available once the fragment is attached.
        mListAdapter = new QuestionsAdapter();
    }

    /**
     * Arguments are kept with the fragment, so onResume can read the same values after the
     * fragment is recreated.
     */
    public static ManagerEmployeeDetailFragment newInstance(int employeeId, String employeeName,
                                                            String employeeJob, String avatar) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_EMPLOYEE_ID, employeeId);
        arguments.putString(ARGUMENT_EMPLOYEE_NAME, employeeName);
        arguments.putString(ARGUMENT_EMPLOYEE_POS, employeeJob);
        arguments.putString(ARGUMENT_EMPLOYEE_AVATAR, avatar);
        ManagerEmployeeDetailFragment fragment = new ManagerEmployeeDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 引用 Layout
        View root = inflater.inflate(R.layout.fragment_manager_employee_detail, container, false);
        mEmployeeName = (TextView) root.findViewById(R.id.employee_name);
        mEmployeePosition = (TextView) root.findViewById(R.id.tv_subheader);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.questions_list);
        //設定 columns
        int numColumns = 1;
        // One column makes the grid behave as a plain vertical list; the adapter gets the same
        // manager instance.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), numColumns);
        recyclerView.setHasFixedSize(true);
        mListAdapter.setLayoutManager(manager);
        //設定 RecyclerView Layout 及 adapter
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mListAdapter);
        //下拉更新的動畫
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                ContextCompat.getColor(getActivity(), R.color.colorAccent),
                ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // Pulling only clears the spinner again; no reload happens, and data loads only from
        // onResume.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                        //什麼都不做
                    }
                }
        );

        ImageButton backButton = (ImageButton) root.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter answers with finishView, which closes the host activity.
                mActionsListener.clickBackButton();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new presenter is built each time the activity is created, with the repository supplied
        // by Injection.
        mActionsListener = new ManagerEmployeeDetailPresenter(Injection.provideQuestionsRepository(getContext()), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the answers screen reloads the totals.
        int employeeId = getArguments().getInt(ARGUMENT_EMPLOYEE_ID);
        String employeeName = getArguments().getString(ARGUMENT_EMPLOYEE_NAME);
        String employeeJob = getArguments().getString(ARGUMENT_EMPLOYEE_POS);
        employeeAvatarUrl = getArguments().getString(ARGUMENT_EMPLOYEE_AVATAR);
        mActionsListener.loadEmployeeDetail(employeeId, employeeName, employeeJob);
    }

    @Override
    public void setProgressIndicator(final boolean active) {
        // Presenter callbacks can arrive after the view is gone, so they are dropped here. post
        // queues the change on the view's UI thread.
        if (getView() == null || swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(active);
            }
        });
    }

    @Override
    public void showQuestions(Question.Type type, List<Question> qs, double sum) {
        // Any type other than PERFORMANCE or ATTITUDE is ignored.
        switch (type) {
            case PERFORMANCE:
                mListAdapter.setPerformances(qs, sum);
                break;
            case ATTITUDE:
                mListAdapter.setAttitudes(qs, sum);
                break;
        }

    }

    @Override
    public void showEmployeeName(String name, String job) {
        mEmployeeName.setText(name);
        mEmployeePosition.setText(job);
    }

    @Override
    public void openNextScreen(int employeeId, String name, String message, int questionId, int questionType,
                               double total_score) {
        // These extra keys are literal strings, so ManagerAnswersActivity must read exactly the
        // same names.
        Intent intent = new Intent(getContext(), ManagerAnswersActivity.class);
        intent.putExtra("EXTRA_EMPLOYEE_ID", employeeId);
        intent.putExtra("EXTRA_EMPLOYEE_NAME", name);
        intent.putExtra("EXTRA_QUESTION_ID", questionId);
        intent.putExtra("EXTRA_QUESTION_MESSAGE", message);
        intent.putExtra("EXTRA_QUESTION_TYPE", questionType);
        intent.putExtra("EXTRA_QUESTION_TOTAL_SCORE", total_score);
        startActivity(intent);
    }

    @Override
    public void finishView() {
        // The fragment is the only content of its activity, so finishing the activity leaves the
        // screen.
        getActivity().finish();
    }

    /**
     * Section 0 holds performances and section 1 holds attitudes, each laid out as header, rows,
     * then a footer with the section score. The setters keep the caller's list reference and
     * rebind everything.
     */
    private class QuestionsAdapter extends SectionedRecyclerViewAdapter<QuestionsAdapter.ViewHolder> {
        private List<Question> performances = new ArrayList<>();
        private List<Question> attitudes = new ArrayList<>();
        private double mPerformanceScore = 0;
        private double mAttiScore = 0;
        /**
         * Bound once to the fragment's context and used for the header avatar.
         */
        private final RequestManager glide;


        public QuestionsAdapter() {
            glide= Glide.with(getContext());
        }

        public void setPerformances(List<Question> qs, double score) {
            performances = qs;
            mPerformanceScore = score;
            notifyDataSetChanged();
        }

        public void setAttitudes(List<Question> qs, double score) {
            attitudes = qs;
            mAttiScore = score;
            notifyDataSetChanged();
        }

        @Override
        public boolean useFooter() {
            return true;
        }

        @Override
        public int getSectionCount() {
            return 2;
        }

        /**
         * Every section other than 0 reports the attitude count.
         */
        @Override
        public int getItemCount(int section) {
            if (section == 0) {
                return performances.size();
            } else {
                return attitudes.size();
            }
        }


        @Override
        public void onBindHeaderViewHolder(ViewHolder holder, int section) {

            String text;
            //處理標題，分為績效和態度
            if (section == 0 ) {
                text = getResources().getString(R.string.performance).toUpperCase();
                holder.avatar.setVisibility(View.VISIBLE);
                //放入使用者頭像
                glide.load(employeeAvatarUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_default_avatar)
                        .dontAnimate()
                        .into(holder.avatar);
            } else {
                text = getResources().getString(R.string.attitude).toUpperCase();
                holder.avatar.setVisibility(View.GONE);
            }
            holder.title.setText(text);

        }

        @Override
        public void onBindFooterViewHolder(ViewHolder holder, int section) {
            //處理尾部，要顯示分數

            if (section == 0) {
                // String.valueOf prints the raw double, so 4 shows as "4.0" and 3.5 as "3.5".
                holder.title.setText(String.valueOf(mPerformanceScore));
            } else {
                holder.title.setText(String.valueOf(mAttiScore));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int section, int relativePosition, int absolutePosition) {

            // question stays null only for a section other than 0 or 1.
            Question question = null;
            if (section == 0) {
                question = performances.get(relativePosition);
            } else if (section == 1) {
                question = attitudes.get(relativePosition);
            }

            if (question == null) {
                Log.e(TAG, "question == null at " + section + " " + relativePosition + " " + absolutePosition);
            } else {
                //基本內容
                holder.title.setText(question.getQuestion());
                //判斷警語
                if(question.isWarning()){
                    holder.warning.setVisibility(View.VISIBLE);
                }else{
                    holder.warning.setVisibility(View.GONE);
                }

                //標題右側分數
                holder.score.setText(String.valueOf(question.getScore()));

                //連結額外參數
                holder.question = question.getQuestion();
                holder.questionId = question.getId();
                holder.questionType = question.getQuestionType();
                holder.questionScore = question.getScore();

                //動態更新星星圖示
                double percent = question.getScore()-(int)question.getScore();
                int scoreInt = (int)question.getScore();
                int safeLevel = Math.max(0, Math.min(scoreInt, 4));
                if (scoreInt > safeLevel) {
                    percent = 1;
                }

                if(safeLevel>=0 && safeLevel<5) {
                    //1.被選到的星星=text*%
                    holder.imageViews[safeLevel].getLayoutParams().width = (int)(holder.imageStatic.getLayoutParams().width*percent);
                    holder.imageViews[safeLevel].requestLayout();
                    //2.大於level的星星=0
                    //3.小於level的星星=text
                    for (int i = 0; i < 5; i++) {
                        if (i < safeLevel) {
                            holder.imageViews[i].getLayoutParams().width = holder.imageStatic.getLayoutParams().width;
                            holder.imageViews[i].requestLayout();
                        } else if (i > safeLevel) {
                            holder.imageViews[i].getLayoutParams().width = 0;
                            holder.imageViews[i].requestLayout();
                        }

                    }
                }else{
                    for (int i = 0; i <5; i++) {
                        holder.imageViews[i].getLayoutParams().width = 0;
                        holder.imageViews[i].requestLayout();
                    }
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout;
            // Header, footer and row each get their own layout; any unknown view type falls back
            // to the row layout.
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    layout = R.layout.item_header_manager_employee_detail;
                    break;
                case VIEW_TYPE_FOOTER:
                    layout = R.layout.item_footer_manager_employee_detail;
                    break;
                case VIEW_TYPE_ITEM:
                default:
                    layout = R.layout.item_body_manager_employee_detail;
                    break;
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatar;
            private final TextView title;
            private final TextView score;
            private final ImageView warning;
            /**
             * imageViews[i] holds star i+1, from starBtn01 to starBtn05.
             */
            public ImageView imageViews[]=new ImageView[5];
            public ImageView imageStatic;

            private String question;
            /**
             * Header and footer holders are never bound to a question, so they keep -1 here and
             * the presenter ignores their taps.
             */
            private int questionId = -1;
            private int questionType = -1;
            private double questionScore = 0;

            public ViewHolder(View itemView) {
                super(itemView);

                avatar = (ImageView) itemView.findViewById(R.id.header_avatar);
                title = (TextView) itemView.findViewById(R.id.title);
                warning = (ImageView) itemView.findViewById(R.id.warning);
                score = (TextView) itemView.findViewById(R.id.score);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActionsListener.clickEmployeeQuestion(question, questionId, questionType, questionScore);
                    }
                });

                imageViews[0] = (ImageView) itemView.findViewById(R.id.starBtn01);
                imageViews[1] = (ImageView) itemView.findViewById(R.id.starBtn02);
                imageViews[2] = (ImageView) itemView.findViewById(R.id.starBtn03);
                imageViews[3] = (ImageView) itemView.findViewById(R.id.starBtn04);
                imageViews[4] = (ImageView) itemView.findViewById(R.id.starBtn05);

                imageStatic = (ImageView) itemView.findViewById(R.id.starStatic);
            }
        }
    }


}
